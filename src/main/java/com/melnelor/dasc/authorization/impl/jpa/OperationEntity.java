/*
 * Stores a named operation with its bit mask, resource type, remark and sort number.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Operation;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_operation")
public class OperationEntity extends GUIDBaseEntity implements Operation {
    private static final long serialVersionUID = 1L;

    @Column(length = 100, nullable = false)
    private String name;
    //操作位，只有一位是1
    @Column(nullable = false)
    private Long mask;
    /**
     * Defaults to 1, and the setter ignores null. OperationRepo.findByResourceTypeOrderByMask
     * selects operations by this value.
     */
    private Integer resourceType = 1;
    /**
     * Has no column annotation, so the provider's default string length applies.
     */
    private String remark;
    /**
     * May be null. OperationRepo orders by mask, not by this field.
     */
    private Integer sortNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getMask() {
        return mask;
    }

    public void setMask(Long mask) {
        this.mask = mask;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        if (resourceType != null) {
            this.resourceType = resourceType;
        }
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
}
