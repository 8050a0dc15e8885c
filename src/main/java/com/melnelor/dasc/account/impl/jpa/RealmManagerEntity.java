/*
 * Join entity mapped to t_realm_manager, one row for each pair of a realm guid and a manager user
 * guid. RealmManagerRepo checks, lists and deletes these pairs.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_realm_manager")
public class RealmManagerEntity extends GUIDBaseEntity {
    @Column(length = 38)
    private String realmGuid;

    @Column(length = 38)
    private String userGuid;

    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
