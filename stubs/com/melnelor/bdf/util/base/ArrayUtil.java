// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.util.base;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public final class ArrayUtil {
    public static boolean isEmpty(Object[] a) {
        return ArrayUtils.isEmpty(a);
    }

    public static Integer[] string2IntegerArray(String s) {
        List<Integer> list = CollectionUtil.string2IntegerList(s);
        return list == null ? new Integer[0] : list.toArray(new Integer[0]);
    }
}
