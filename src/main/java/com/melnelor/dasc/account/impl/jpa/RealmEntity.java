/*
 * JPA entity mapped to t_realm, a named realm with a remark and a sort number; roles, orgs and
 * users refer to it by realmGuid.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.Realm;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_realm")
public class RealmEntity extends GUIDBaseEntity implements Realm {
    /**
     * Required, at most 100 characters.
     */
    @Column(length = 100, nullable = false)
    private String name;

    private String remark;

    /**
     * findRealmsOfUser orders by this value, then by id.
     */
    private Integer sortNo;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
