/*
 * Moves one item a step up or down among its siblings through a SortModifier. The modifier
 * supplies the ordered sibling guids and stores each new sort number.
 */
package com.melnelor.dasc.util;

import com.melnelor.dasc.SortModifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SortUtil {
    public static void up(String guid, SortModifier m) {
        move(guid, m, -1);
    }

    public static void down(String guid, SortModifier m) {
        move(guid, m, 1);
    }

    //swaps the row with its neighbour, then numbers the siblings 1..n in the new order
    private static void move(String guid, SortModifier m, int step) {
        List<String> guids = new ArrayList<>(m.listSortSiblingGuids(guid));
        int i = guids.indexOf(guid), j = i + step;
        // If the guid is not found, or is already first on a move up or last on a move down,
        // nothing is saved. Example: siblings [A, B, C] with up on C give [A, C, B], stored as
        // A=1, C=2, B=3.
        if (i < 0 || j < 0 || j >= guids.size()) {
            return;
        }
        Collections.swap(guids, i, j);
        for (int k = 0; k < guids.size(); k++) {
            m.changeSortNo(guids.get(k), k + 1);
        }
    }
}
