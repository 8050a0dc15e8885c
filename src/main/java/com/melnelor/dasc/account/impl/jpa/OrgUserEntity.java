/*
 * JPA entity mapped to t_org_user, linking one user guid to one org guid, with an optional station
 * role and a sort number. findByUserGuid returns a list, so one user can have several rows, one
 * for each org.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.OrgUser;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_org_user")
public class OrgUserEntity extends GUIDBaseEntity implements OrgUser {
    /**
     * Guid of an OrgEntity; findUsersOfOrgs joins on it.
     */
    @Column(length = 38)
    private String orgGuid;

    @Column(length = 38)
    private String userGuid;

    //the station role the user holds in that org
    @Column(length = 38)
    private String stationRoleGuid;

    private Integer sortNo;

    @Override
    public String getOrgGuid() {
        return orgGuid;
    }

    public void setOrgGuid(String orgGuid) {
        this.orgGuid = orgGuid;
    }

    @Override
    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    /**
     * Set back to null in bulk by OrgUserRepo.clearStationRole.
     */
    public String getStationRoleGuid() {
        return stationRoleGuid;
    }

    public void setStationRoleGuid(String stationRoleGuid) {
        this.stationRoleGuid = stationRoleGuid;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
