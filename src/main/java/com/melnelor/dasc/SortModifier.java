package com.melnelor.dasc;

import java.util.List;

/**
 * Rows whose sortNo can be moved up/down among their siblings (see SortUtil).
 */
public interface SortModifier {
    //guids of the rows ordered together with this one, by sortNo then id
    List<String> listSortSiblingGuids(String guid);

    void changeSortNo(String guid, Integer sortNo);
}
