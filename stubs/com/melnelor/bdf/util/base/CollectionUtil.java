// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.util.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class CollectionUtil {
    public static boolean isEmpty(Collection<?> c) {
        return CollectionUtils.isEmpty(c);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return CollectionUtils.isNotEmpty(c);
    }

    // a's elements that are not in b, in a's order.
    public static <T> List<T> subtract(Collection<T> a, Collection<T> b) {
        List<T> list = new ArrayList<>(a);
        list.removeAll(b);
        return list;
    }

    public static List<Integer> string2IntegerList(String s) {
        List<String> parts = string2StringList(s);
        if (parts == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String part : parts) {
            list.add(Integer.valueOf(part));
        }
        return list;
    }

    public static List<String> string2StringList(String s) {
        if (s == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotBlank(s)) {
            for (String part : s.split(",")) {
                list.add(part.trim());
            }
        }
        return list;
    }
}
