/*
 * Declares which users manage which realm: the realms a user manages, a realm's managers, paged
 * manager candidates, and adding or removing manager links for a list of users.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.List;

import org.springframework.data.domain.Page;

public interface RealmManagerDmn extends GenericDmn<RealmManagerEntity, Integer> {
    List<Realm> getRealmsOfUser(String userGuid);

    List<User> getRealmManagers(String realmGuid);

    //normal users not yet managers of the realm
    Page<User> getRealmManagerPrepare(Integer pageIndex, Integer pageSize, String realmGuid, String searchContent);

    /**
     * A user who already manages the realm is skipped.
     */
    void add(String realmGuid, List<String> userGuids);

    void delete(String realmGuid, List<String> userGuids);
}
