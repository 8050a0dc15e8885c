package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

/**
 * Org queries; the custom ones order by sortNo, then id. findChildrenOfIds takes numeric ids, not
 * guids, and returns one level only. findOrgsOfRolesOfUser follows user members (memberType 1)
 * only, so roles reached through a member role add no orgs.
 */
public interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer> {
    List<OrgEntity> findByRealmGuid(String realmGuid, Sort sort);

    List<OrgEntity> findByParentGuid(String parentGuid, Sort sort);

    List<OrgEntity> findByGuidIn(Collection<String> guids, Sort sort);

    //direct children of the orgs with these ids
    @Query("select o from OrgEntity o, OrgEntity p where o.parentGuid = p.guid and p.id in ?1 order by o.sortNo, o.id")
    List<OrgEntity> findChildrenOfIds(Collection<Integer> parentIds);

    //orgs the roles are bound to (role.orgGuid)
    @Query("select distinct o from OrgEntity o, RoleEntity r where r.orgGuid = o.guid and r.guid in ?1 order by o.sortNo, o.id")
    List<OrgEntity> findOrgsOfRoles(Collection<String> roleGuids);

    //the same, for the roles the user (by id) is a direct member of
    @Query("select distinct o from OrgEntity o, RoleEntity r, RoleMemberEntity rm, UserEntity u where r.orgGuid = o.guid"
            + " and r.guid in ?1 and rm.roleGuid = r.guid and rm.memberType = 1 and rm.memberGuid = u.guid and u.id = ?2"
            + " order by o.sortNo, o.id")
    List<OrgEntity> findOrgsOfRolesOfUser(Collection<String> roleGuids, Integer userId);
}
