// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.filter;

public interface Filter<T> {
    boolean accept(T node);
}
