/*
 * Service contract that flattens the function hierarchy into an ordered list; FunctionSvcImpl
 * builds that list from FunctionDmn.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Function;

import java.util.List;

public interface FunctionSvc {
    /**
     * 未删除的下级功能(先序，同级按sortNo)，level为0时不限层级；parentGuid为空时从应用的顶级功能开始(包含它们)。
     * containSelf为true时父功能排在最前；appGuid为空时不按应用过滤。返回可修改的新列表。
     */
    List<Function> getChildren(String parentGuid, int level, Boolean containSelf, String appGuid);
}
