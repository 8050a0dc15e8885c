/*
 * Loads the non-deleted functions once and groups them by parent guid in sortNo order. addChildren
 * then walks that map depth first, so each function is followed by its own descendants.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.FunctionSvc;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FunctionSvcImpl implements FunctionSvc {
    @Autowired
    FunctionDmn functionDmn;

    @Override
    public List<Function> getChildren(String parentGuid, int level, Boolean containSelf, String appGuid) {
        // Non-deleted functions by sortNo, grouped by parent ("" = top function).
        List<Function> all = StringUtils.isBlank(appGuid) ? functionDmn.listAll() : functionDmn.getByAppGuid(appGuid);
        Map<String, List<Function>> byParent = new HashMap<>();
        List<Function> result = new ArrayList<>();
        for (Function function : all) {
            // trimToEmpty maps null and blank parent guids to "", the key for top functions, which
            // is also the key looked up when parentGuid is blank.
            byParent.computeIfAbsent(StringUtils.trimToEmpty(function.getParentGuid()), k -> new ArrayList<>()).add(function);
            // The parent is found only if it is in the loaded list, so with an appGuid, a parent
            // from another app is not added.
            if (Boolean.TRUE.equals(containSelf) && function.getGuid().equals(parentGuid)) {
                result.add(function);
            }
        }
        addChildren(result, byParent, StringUtils.trimToEmpty(parentGuid), level, 1);
        return result;
    }

    // preorder, down to level (0 = all levels)
    private void addChildren(List<Function> result, Map<String, List<Function>> byParent, String parentGuid, int level, int depth) {
        // depth starts at 1 for direct children: level 1 returns only children, level 2 adds
        // grandchildren, and level 0 or below never stops.
        if (level > 0 && depth > level) {
            return;
        }
        for (Function function : byParent.getOrDefault(parentGuid, new ArrayList<>())) {
            result.add(function);
            addChildren(result, byParent, function.getGuid(), level, depth + 1);
        }
    }
}
