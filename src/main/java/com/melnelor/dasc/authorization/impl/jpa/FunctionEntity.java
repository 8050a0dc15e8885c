/*
 * Stores a function entry with its app, parent, url, flags and a logical-delete mark. Functions
 * form a tree through parentGuid. Each setter for a field with a default ignores null, so such a
 * field keeps its default or last value and does not become null.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Function;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_function")
public class FunctionEntity extends GUIDBaseEntity implements Function {
    private static final long serialVersionUID = 1L;

    /**
     * Required, but the column is not declared unique. FunctionRepo counts name clashes among live
     * rows only, so the name of a deleted function does not count.
     */
    @Column(length = 100, nullable = false)
    private String name;
    /**
     * FunctionRepo looks functions up by exact url and by url prefix.
     */
    @Column(length = 500)
    private String url;
    /**
     * Null and an empty string both mean the function belongs to no app.
     * FunctionRepo.findWithoutApp and AceRepo.deleteFunctionAcesOfApp test for both.
     */
    @Column(length = 38)
    private String appGuid;
    /**
     * FunctionRepo.findByParentGuidAndDeletedFalse lists the live children of a node by this guid.
     */
    @Column(length = 38)
    private String parentGuid;
    //1 菜单, 2 按钮
    private Integer internalType = 1;
    private Integer resourceType = 1;
    //0 不互斥, 1 配置, 2 安全, 3 审计
    private Integer mutexType = 0;
    /**
     * Unlike the fields around it, this has no default and no null guard, so it may stay null.
     */
    private Integer priority;
    @Column(length = 500)
    private String remark;
    /**
     * May be null. The repository queries order by it, and the database decides where nulls land.
     */
    private Integer sortNo;
    private Boolean needLog = false;
    private Boolean readOnly = false;
    //逻辑删除标记
    private Boolean deleted = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public Integer getInternalType() {
        return internalType;
    }

    public void setInternalType(Integer internalType) {
        if (internalType != null) {
            this.internalType = internalType;
        }
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        if (resourceType != null) {
            this.resourceType = resourceType;
        }
    }

    public Integer getMutexType() {
        return mutexType;
    }

    public void setMutexType(Integer mutexType) {
        if (mutexType != null) {
            this.mutexType = mutexType;
        }
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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

    public Boolean getNeedLog() {
        return needLog;
    }

    public void setNeedLog(Boolean needLog) {
        if (needLog != null) {
            this.needLog = needLog;
        }
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        if (readOnly != null) {
            this.readOnly = readOnly;
        }
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        if (deleted != null) {
            this.deleted = deleted;
        }
    }
}
