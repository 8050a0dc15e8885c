/*
 * JPA entity mapped to t_role. Roles form a tree through parentGuid, a null realmGuid marks a
 * public role, and orgGuid ties a station role to an org. mutexType starts at 0, and its setter
 * ignores null.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Role;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_role")
public class RoleEntity extends GUIDBaseEntity implements Role {
    /**
     * Required, at most 100 characters.
     */
    @Column(length = 100, nullable = false)
    private String roleName;

    //1 system, 2 station, 3, 4 special
    private Integer roleType;

    //0 不互斥, 1 配置, 2 安全, 3 审计
    private Integer mutexType = 0;

    /**
     * Guid of the parent role.
     */
    @Column(length = 38)
    private String parentGuid;

    //null = public role
    @Column(length = 38)
    private String realmGuid;

    //org of a station role
    @Column(length = 38)
    private String orgGuid;

    private String remark;

    private Integer sortNo;

    @Override
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public Integer getRoleType() {
        return roleType;
    }

    /**
     * Unlike mutexType, roleType has no default and accepts null.
     */
    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    @Override
    public Integer getMutexType() {
        return mutexType;
    }

    public void setMutexType(Integer mutexType) {
        // Null keeps the current value, so new roles stay at 0. Rows stored with null can still
        // load as null, and findStationAvailableUsers maps that to -1.
        if (mutexType != null) {
            this.mutexType = mutexType;
        }
    }

    @Override
    public String getParentGuid() {
        return parentGuid;
    }

    @Override
    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    /**
     * OrgRepo.findOrgsOfRoles and findOrgsOfRolesOfUser join this column to OrgEntity.guid.
     */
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

    /**
     * Sort position of the role.
     */
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
