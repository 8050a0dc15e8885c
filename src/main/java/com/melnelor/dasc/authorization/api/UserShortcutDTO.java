/*
 * Plain mutable UserShortcut that adds a numeric id and a guid setter, neither of which the
 * interface declares. UserShortcutDmn returns one from modifyuserShortcutParpare and accepts one
 * in modifyuserShortcut.
 */
package com.melnelor.dasc.authorization.api;

public class UserShortcutDTO implements UserShortcut {
    /**
     * Reachable only through the DTO type, not through a UserShortcut reference.
     */
    private Integer id;
    private String guid;
    private String userGuid;
    private String functionGuid;
    private String name;
    /**
     * Boxed, so a shortcut may carry no sort number.
     */
    private Integer sortNo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getFunctionGuid() {
        return functionGuid;
    }

    public void setFunctionGuid(String functionGuid) {
        this.functionGuid = functionGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
