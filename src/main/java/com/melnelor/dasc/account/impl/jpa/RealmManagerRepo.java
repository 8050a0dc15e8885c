/*
 * Spring Data repository for realm-manager pairs, with JPQL joins that list the realms a user
 * manages, a realm's managers and candidate managers.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface RealmManagerRepo extends GuidCrudRepository<RealmManagerEntity, Integer> {
    /**
     * Derived exists query on the realm and user pair.
     */
    boolean existsByRealmGuidAndUserGuid(String realmGuid, String userGuid);

    /**
     * Derived delete of every listed manager of one realm, run in a transaction because it writes.
     */
    @Transactional
    void deleteByRealmGuidAndUserGuidIn(String realmGuid, Collection<String> userGuids);

    /**
     * Realms the user manages, ordered by sortNo, then id.
     */
    @Query("select r from RealmEntity r, RealmManagerEntity m where m.realmGuid = r.guid and m.userGuid = ?1 order by r.sortNo, r.id")
    List<RealmEntity> findRealmsOfUser(String userGuid);

    /**
     * Manager users of the realm, ordered by sortNo, then userName.
     */
    @Query("select u from UserEntity u, RealmManagerEntity m where m.userGuid = u.guid and m.realmGuid = ?1"
            + " order by u.sortNo, u.userName")
    List<UserEntity> findManagers(String realmGuid);

    //normal users, not managers of realm ?1, whose userName or loginName is like ?2
    @Query("select u from UserEntity u where u.state = 1 and (u.userName like ?2 or u.loginName like ?2) and not exists"
            + " (select m from RealmManagerEntity m where m.realmGuid = ?1 and m.userGuid = u.guid) order by u.sortNo, u.userName")
    List<UserEntity> findCandidates(String realmGuid, String like);
}
