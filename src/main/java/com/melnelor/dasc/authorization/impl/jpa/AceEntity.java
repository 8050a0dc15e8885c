/*
 * Stores one access-control entry: a subject, a resource, a permission type, an operation mask and
 * an optional managing realm. Subject and resource guids are required. The type numbers are stored
 * as given, with no range check.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Ace;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_ace")
public class AceEntity extends GUIDBaseEntity implements Ace {
    private static final long serialVersionUID = 1L;

    //授权主体：1 角色, 2 用户
    @Column(length = 38, nullable = false)
    private String subjectGuid;
    private Integer subjectType;
    //被授权的资源：1 功能
    @Column(length = 38, nullable = false)
    private String resourceGuid;
    private Integer resourceType;
    /**
     * Has no default. AceRepo.findFirstBySubjectGuidAndResourceGuidAndPermissionType looks entries
     * up by this value together with subject and resource.
     */
    private Integer permissionType;
    /**
     * Starts at 0, and the setter ignores null, so passing null leaves the current mask in place.
     */
    private Long operationMasks = 0L;
    /**
     * May be null. AceRepo.deleteByResource treats null and an empty string as the same realm.
     */
    @Column(length = 38)
    private String manageRealmGuid;

    public String getSubjectGuid() {
        return subjectGuid;
    }

    public void setSubjectGuid(String subjectGuid) {
        this.subjectGuid = subjectGuid;
    }

    public Integer getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(Integer subjectType) {
        this.subjectType = subjectType;
    }

    public String getResourceGuid() {
        return resourceGuid;
    }

    public void setResourceGuid(String resourceGuid) {
        this.resourceGuid = resourceGuid;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(Integer permissionType) {
        this.permissionType = permissionType;
    }

    public Long getOperationMasks() {
        return operationMasks;
    }

    public void setOperationMasks(Long operationMasks) {
        if (operationMasks != null) {
            this.operationMasks = operationMasks;
        }
    }

    public String getManageRealmGuid() {
        return manageRealmGuid;
    }

    public void setManageRealmGuid(String manageRealmGuid) {
        this.manageRealmGuid = manageRealmGuid;
    }
}
