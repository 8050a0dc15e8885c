/*
 * Keeps the links between realms and the users who manage them, and answers the lookups around
 * them. Reads return new lists. The candidate search is paged in memory through RoleDmnImpl.page.
 * Adds and removes take a list of user guids for one realm.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.page;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dasc.account.impl.jpa.RealmManagerRepo;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Realm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class RealmManagerDmnImpl extends GenericDmnImpl<RealmManagerEntity, Integer> implements RealmManagerDmn {
    @Autowired
    RealmManagerRepo realmManagerRepo;

    @Override
    public String getEntityName() {
        return "域管理";
    }

    public GuidCrudRepository<RealmManagerEntity, Integer> getRepository() {
        return realmManagerRepo;
    }

    @Override
    public List<Realm> getRealmsOfUser(String userGuid) {
        return new ArrayList<>(realmManagerRepo.findRealmsOfUser(userGuid));
    }

    @Override
    public List<User> getRealmManagers(String realmGuid) {
        return new ArrayList<>(realmManagerRepo.findManagers(realmGuid));
    }

    @Override
    public Page<User> getRealmManagerPrepare(Integer pageIndex, Integer pageSize, String realmGuid, String searchContent) {
        // The search text is wrapped in % for a contains match, so a blank search matches every
        // candidate.
        List<User> users = new ArrayList<>(realmManagerRepo.findCandidates(realmGuid,
                "%" + StringUtils.defaultIfBlank(searchContent, "") + "%"));
        // pageIndex is one-based; all candidates are loaded before the page is cut.
        return page(users, pageIndex, pageSize);
    }

    @Override
    public void add(String realmGuid, List<String> userGuids) {
        // A null userGuids adds nothing. Each user is checked before saving, so a user who already
        // manages the realm gets no second row.
        for (String userGuid : userGuids == null ? new ArrayList<String>() : userGuids) {
            if (!realmManagerRepo.existsByRealmGuidAndUserGuid(realmGuid, userGuid)) {
                RealmManagerEntity manager = new RealmManagerEntity();
                manager.setRealmGuid(realmGuid);
                manager.setUserGuid(userGuid);
                save(manager);
            }
        }
    }

    @Override
    public void delete(String realmGuid, List<String> userGuids) {
        // A null or empty list skips the bulk delete.
        if (CollectionUtils.isNotEmpty(userGuids)) {
            realmManagerRepo.deleteByRealmGuidAndUserGuidIn(realmGuid, userGuids);
        }
    }
}
