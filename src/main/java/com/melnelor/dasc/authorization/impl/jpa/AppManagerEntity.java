/*
 * Records that one user manages one app, as a pair of required guids. No uniqueness on the pair is
 * declared here, and AppManagerRepo.findByAppGuidAndUserGuid returns a list of matches.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.authorization.api.AppManager;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_app_manager")
public class AppManagerEntity extends GUIDBaseEntity implements AppManager {
    private static final long serialVersionUID = 1L;

    @Column(length = 38, nullable = false)
    private String appGuid;
    @Column(length = 38, nullable = false)
    private String userGuid;

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
