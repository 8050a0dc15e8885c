package com.melnelor.dasc.util;

import java.util.ArrayList;
import java.util.List;

public final class MutexUtil {
    //mutex types that may sit on one user together with mutexType (null/0: all)
    public static List<Integer> getMutexList(Integer mutexType) {
        // 0 is always allowed. Examples: 2 gives [0, 2]; null or 0 gives [0, 1, 2, 3]; 4 or a
        // negative value gives [0].
        List<Integer> list = new ArrayList<>(List.of(0));
        if (mutexType == null || mutexType == 0) {
            list.addAll(List.of(1, 2, 3));
        } else if (mutexType > 0 && mutexType < 4) {
            list.add(mutexType);
        }
        return list;
    }
}
