// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.filter;

public abstract class AbstractFilter<T> implements Filter<T> {
}
