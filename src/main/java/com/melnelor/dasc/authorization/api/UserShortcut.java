/*
 * Only the guid is read-only; the user, target function, display name and sortNo each have
 * setters.
 */
package com.melnelor.dasc.authorization.api;

/**
 * 用户的快捷菜单，指向一个功能
 */
public interface UserShortcut {
    String getGuid();

    String getUserGuid();

    void setUserGuid(String userGuid);

    String getFunctionGuid();

    void setFunctionGuid(String functionGuid);

    String getName();

    void setName(String name);

    Integer getSortNo();

    void setSortNo(Integer sortNo);
}
