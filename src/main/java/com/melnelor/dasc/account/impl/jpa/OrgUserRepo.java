/*
 * Spring Data repository for org-user links, with JPQL queries that join users, orgs and role
 * memberships, plus one bulk update.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface OrgUserRepo extends GuidCrudRepository<OrgUserEntity, Integer> {
    List<OrgUserEntity> findByUserGuid(String userGuid, Sort sort);

    /**
     * distinct makes a user who is linked to several of the orgs appear once; results are ordered
     * by sortNo, then userName.
     */
    @Query("select distinct u from UserEntity u, OrgUserEntity ou where ou.userGuid = u.guid and ou.orgGuid in ?1"
            + " order by u.sortNo, u.userName")
    List<UserEntity> findUsersOfOrgs(Collection<String> orgGuids);

    //normal users in an org of realm ?1 ('' = any), not user members of role ?2, userName or loginName like ?3;
    //when ?4 = 1, holding directly no role whose mutexType (null = -1) is outside ?5
    @Query("select u from UserEntity u where u.state = 1 and (u.userName like ?3 or u.loginName like ?3)"
            + " and exists (select ou from OrgUserEntity ou, OrgEntity o where ou.userGuid = u.guid and ou.orgGuid = o.guid"
            + " and (?1 = '' or o.realmGuid = ?1))"
            + " and not exists (select m from RoleMemberEntity m where m.memberGuid = u.guid and m.memberType = 1 and m.roleGuid = ?2)"
            + " and (?4 = 0 or not exists (select rm from RoleMemberEntity rm, RoleEntity r where rm.memberGuid = u.guid"
            + " and rm.memberType = 1 and rm.roleGuid = r.guid and coalesce(r.mutexType, -1) not in ?5))"
            + " order by u.sortNo, u.userName")
    List<UserEntity> findStationAvailableUsers(String realmGuid, String roleGuid, String like, int mutexFilter,
                                               Collection<Integer> mutexTypes);

    @Modifying
    @Transactional
    @Query("update OrgUserEntity ou set ou.stationRoleGuid = null where ou.stationRoleGuid = ?1 and ou.userGuid in ?2")
    int clearStationRole(String roleGuid, Collection<String> userGuids);
}
