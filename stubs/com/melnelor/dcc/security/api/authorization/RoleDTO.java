// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public class RoleDTO implements Role {
    private Integer id;
    private String guid;
    private String roleName;
    private Integer roleType;
    private Integer mutexType;
    private String parentGuid;
    private String realmGuid;
    private String orgGuid;
    private String remark;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    public String getOrgGuid() {
        return orgGuid;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public String getRoleTypeName() {
        return roleType != null && roleType == 1 ? "系统角色" : roleType != null && roleType == 2 ? "岗位角色" : "角色类型" + roleType;
    }

    public String getMutexTypeName(Integer mutexType) {
        return translateMutexName(mutexType);
    }

    public static String translateMutexName(Integer m) {
        return m == null || m < 0 || m > 3 ? "" : new String[]{"不互斥", "配置", "安全", "审计"}[m];
    }
}
