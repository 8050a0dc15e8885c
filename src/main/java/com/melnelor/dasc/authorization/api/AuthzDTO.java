/*
 * Mutable bean implementing Resource whose fields cover both row kinds: url, parentGuid, appGuid
 * and internalType sit beside roleName, roleType, userName and loginName. A row of one kind leaves
 * the other kind's fields null unless they are set. Each field has a plain getter and setter, and
 * only readOnly is converted when read.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Resource;

/**
 * 授权界面的一行：一个资源(功能)或一个授权主体(角色、用户)，selected表示是否已授权
 */
public class AuthzDTO implements Resource {
    private String guid;
    private String name;
    private String roleName;
    private String userName;
    private String loginName;
    private String url;
    private String parentGuid;
    private String appGuid;
    private String realmGuid;
    private Integer internalType;
    private Integer roleType;
    private Integer mutexType;
    private Integer sortNo;
    /**
     * Boxed, so an unset value can be stored; setReadOnly keeps a null exactly as given.
     */
    private Boolean readOnly;
    /**
     * Primitive, so a new row starts unselected and the flag is never null.
     */
    private boolean selected = false;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    public Integer getInternalType() {
        return internalType;
    }

    public void setInternalType(Integer internalType) {
        this.internalType = internalType;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Integer getMutexType() {
        return mutexType;
    }

    public void setMutexType(Integer mutexType) {
        this.mutexType = mutexType;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    //null按false处理
    public Boolean getReadOnly() {
        // Only a stored TRUE yields TRUE; the return type is boxed, yet this getter never returns
        // null.
        return Boolean.TRUE.equals(readOnly);
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Named get rather than is, yet it is still the bean getter of the boolean property selected.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
