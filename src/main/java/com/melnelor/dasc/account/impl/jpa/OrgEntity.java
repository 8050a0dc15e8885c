/*
 * JPA entity mapped to t_org, holding one org node with its name, full name, parent link, realm
 * and sort position. orgType starts at 1, and its setter ignores null, so the setter can never
 * clear it.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.Org;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_org")
public class OrgEntity extends GUIDBaseEntity implements Org {
    @Column(length = 100)
    private String name;

    @Column(length = 255)
    private String fullName;

    /**
     * Guid of the parent org; OrgRepo.findByParentGuid and findChildrenOfIds follow this link.
     */
    @Column(length = 38)
    private String parentGuid;

    //1 department, 2 unit
    private Integer orgType = 1;

    /**
     * Realm of the org; findStationAvailableUsers compares it against its realm argument.
     */
    @Column(length = 38)
    private String realmGuid;

    /**
     * Ordering key in the OrgRepo queries, with ties broken by id.
     */
    private Integer sortNo;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    @Override
    public Integer getOrgType() {
        return orgType;
    }

    public void setOrgType(Integer orgType) {
        // Null keeps the current value, so the default of 1 survives a null from a form or copy.
        if (orgType != null) {
            this.orgType = orgType;
        }
    }

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
