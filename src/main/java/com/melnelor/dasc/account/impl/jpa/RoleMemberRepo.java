/*
 * Spring Data JPA repository over role membership rows, each linking a roleGuid to a memberGuid
 * with a memberType and a sortNo. Derived finder, count and delete methods work on the rows alone.
 * The @Query methods join RoleEntity or UserEntity: rows with memberType 1 are joined to users,
 * and rows with memberType 2 are joined to roles. findRoleMembersOfTypes, findUsers and
 * findMemberRoles order by the row's sortNo, then id.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface RoleMemberRepo extends GuidCrudRepository<RoleMemberEntity, Integer> {
    List<RoleMemberEntity> findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType, Sort sort);

    List<RoleMemberEntity> findByMemberGuidIn(Collection<String> memberGuids, Sort sort);

    /**
     * Returns null when no row matches; when several match, only the first is returned.
     */
    RoleMemberEntity findFirstByRoleGuidAndMemberGuidAndMemberType(String roleGuid, String memberGuid, Integer memberType);

    RoleMemberEntity findFirstByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    /**
     * Counts the role's rows of every member type.
     */
    int countByRoleGuid(String roleGuid);

    boolean existsByMemberGuid(String memberGuid);

    boolean existsByMemberGuidAndRoleGuid(String memberGuid, String roleGuid);

    /**
     * Spring Data JPA runs derived delete queries only inside a transaction, hence the annotation
     * on both delete methods.
     */
    @Transactional
    void deleteByRoleGuidAndMemberGuidIn(String roleGuid, Collection<String> memberGuids);

    @Transactional
    void deleteByRoleGuidInAndMemberGuid(Collection<String> roleGuids, String memberGuid);

    /**
     * JPQL max over no rows yields null, so the boxed result is null when the role has no rows of
     * that type.
     */
    @Query("select max(rm.sortNo) from RoleMemberEntity rm where rm.roleGuid = ?1 and rm.memberType = ?2")
    Integer findMaxSortNo(String roleGuid, Integer memberType);

    //role members of these roles whose member role's roleType is in ?2
    @Query("select rm from RoleMemberEntity rm, RoleEntity r where rm.memberGuid = r.guid and rm.memberType = 2"
            + " and rm.roleGuid in ?1 and r.roleType in ?2 order by rm.sortNo, rm.id")
    List<RoleMemberEntity> findRoleMembersOfTypes(Collection<String> roleGuids, Collection<Integer> roleTypes);

    //in member order (sortNo of the rows), so the role's sort up/down shows; may repeat a user
    @Query("select u from UserEntity u, RoleMemberEntity rm where rm.memberGuid = u.guid and rm.memberType = 1"
            + " and rm.roleGuid in ?1 order by rm.sortNo, rm.id")
    List<UserEntity> findUsers(Collection<String> roleGuids);

    /**
     * There is no distinct here, so a role that belongs to several of the given roles comes back
     * once per membership row.
     */
    @Query("select r from RoleEntity r, RoleMemberEntity rm where rm.memberGuid = r.guid and rm.memberType = 2"
            + " and rm.roleGuid in ?1 order by rm.sortNo, rm.id")
    List<RoleEntity> findMemberRoles(Collection<String> roleGuids);

    //roles that directly contain any of the members
    @Query("select distinct r from RoleEntity r, RoleMemberEntity rm where rm.roleGuid = r.guid and rm.memberGuid in ?1"
            + " and r.roleType in ?2 order by r.sortNo, r.id")
    List<RoleEntity> findRolesOfMembers(Collection<String> memberGuids, Collection<Integer> roleTypes);

    //rows of memberType ?1 in roles whose mutexType (null = -1) is not in ?2
    @Query("select rm from RoleMemberEntity rm, RoleEntity r where rm.roleGuid = r.guid and rm.memberType = ?1"
            + " and coalesce(r.mutexType, -1) not in ?2")
    List<RoleMemberEntity> findInRolesOfMutexNotIn(Integer memberType, Collection<Integer> mutexTypes);

    /**
     * Distinct collapses users reached through several roles, and a role with a null mutexType
     * never satisfies the in test.
     */
    @Query("select distinct u from UserEntity u, RoleMemberEntity rm, RoleEntity r where rm.memberGuid = u.guid"
            + " and rm.memberType = 1 and rm.roleGuid = r.guid and r.mutexType in ?1 order by u.sortNo, u.userName")
    List<UserEntity> findUsersOfRolesOfMutexIn(Collection<Integer> mutexTypes);
}
