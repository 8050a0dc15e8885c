/*
 * Null-safe emptiness test: true only for a non-null collection with at least one element.
 */
package com.melnelor.dasc.util;

import java.util.Collection;

public final class CollectionUtil {
    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
