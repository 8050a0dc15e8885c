/*
 * Domain service for role-membership rows, each linking a role guid to a member guid of a given
 * member type, read and written through roleMemberRepo. Lookups that take a guid collection return
 * a new empty list when it is null or empty, without querying, and wrap repository results in a
 * new ArrayList so callers may add to them, as getMutexMembersByType does. Users and member roles
 * pass through a LinkedHashSet, which drops repeats while keeping query order, and are narrowed by
 * the filter and in helpers from RoleDmnImpl. Reordering uses listSortSiblingGuids to get the peer
 * rows and changeSortNo to store a number, while genSortNo numbers new rows.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.SORT;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.filter;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.in;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberRepo;
import com.melnelor.dasc.util.MutexUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleMemberDmnImpl extends GenericDmnImpl<RoleMemberEntity, Integer> implements RoleMemberDmn, SortModifier {
    @Autowired
    RoleMemberRepo roleMemberRepo;

    @Override
    public String getEntityName() {
        // Human-readable entity name, Chinese for "role member".
        return "角色成员";
    }

    public GuidCrudRepository<RoleMemberEntity, Integer> getRepository() {
        return roleMemberRepo;
    }

    @Override
    public List<String> listUserGuidsByRoleGuidsAndUserStates(Collection<String> roleGuids, Collection<Integer> userStates) {
        // Users of the roles, already deduplicated, are kept only where in(userStates, state)
        // holds, and then their guid property is copied into a String list; RoleDmnImpl.in decides
        // how a null or empty userStates is treated.
        return BeanHelper.copyPropertyToList(filter(findUsersByRoleGuidIn(roleGuids), u -> in(userStates, u.getState())),
                String.class, "guid");
    }

    @Override
    public List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> roleTypes) {
        if (CollectionUtils.isEmpty(roleGuids)) {
            return new ArrayList<>();
        }
        // Only memberType 2 (role members) with a non-empty roleTypes uses the query that
        // restricts member roles by type. For example, memberType 2 with roleTypes [2] calls
        // findRoleMembersOfTypes, while memberType 1, or null roleTypes, calls the plain by-type
        // query in SORT order. Integer.valueOf(2).equals also copes with a null memberType without
        // unboxing.
        return new ArrayList<>(Integer.valueOf(2).equals(memberType) && CollectionUtils.isNotEmpty(roleTypes)
                ? roleMemberRepo.findRoleMembersOfTypes(roleGuids, roleTypes)
                : roleMemberRepo.findByRoleGuidInAndMemberType(roleGuids, memberType, SORT));
    }

    @Override
    public List<RoleMember> getMembersByType(String roleGuid, Integer memberType) {
        // Passing null roleTypes always selects the plain by-type query. A null roleGuid still
        // makes a one-element list, so the empty guard in the overload does not apply.
        return getMembersByType(Collections.singletonList(roleGuid), memberType, null);
    }

    @Override
    public List<User> findUsersByRoleGuidIn(Collection<String> roleGuids) {
        // A user who belongs to several of the roles comes back once per role, and the
        // LinkedHashSet keeps only its first occurrence, judged by the elements' equals.
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(roleMemberRepo.findUsers(roleGuids)));
    }

    @Override
    public List<Role> findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> roleTypes) {
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>()
                : filter(new LinkedHashSet<>(roleMemberRepo.findMemberRoles(roleGuids)), r -> in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Integer> getTypes(Collection<Integer> roleTypes) {
        // Null or empty defaults to types 1, 2 and 3, so type 4 is searched only when it is passed
        // explicitly. The result is always a new list, so the caller may change it.
        return new ArrayList<>(CollectionUtils.isEmpty(roleTypes) ? Arrays.asList(1, 2, 3) : roleTypes);
    }

    @Override
    public RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType) {
        // Returns the first matching row, or null if there is none.
        return roleMemberRepo.findFirstByRoleGuidAndMemberGuidAndMemberType(roleGuid, memberGuid, memberType);
    }

    @Override
    public Integer genSortNo(String roleGuid, Integer memberType) {
        Integer max = roleMemberRepo.findMaxSortNo(roleGuid, memberType);
        // The next number after the largest already used for this role and member type; no rows
        // gives 1, and a max of 7 gives 8.
        return max == null ? 1 : max + 1;
    }

    @Override
    public List<Role> getRoleOfMember(Collection<String> memberGuids, Collection<Integer> roleTypes) {
        return CollectionUtils.isEmpty(memberGuids) ? new ArrayList<>()
                : new ArrayList<>(roleMemberRepo.findRolesOfMembers(memberGuids, getTypes(roleTypes)));
    }

    @Override
    public List<RoleMember> getMutexMembersByType(String roleGuid, Integer memberType, Integer mutexType, Boolean separationOfPowers) {
        // This list is a new ArrayList, so the rows added below can be appended to it.
        List<RoleMember> members = getMembersByType(roleGuid, memberType);
        // A null flag counts as false.
        if (Boolean.TRUE.equals(separationOfPowers)) {
            // The rows added here come from a query that does not take roleGuid, and they are
            // appended without deduplication.
            members.addAll(roleMemberRepo.findInRolesOfMutexNotIn(memberType, MutexUtil.getMutexList(mutexType)));
        }
        return members;
    }

    @Override
    public int countByRoleGuid(String roleGuid) {
        return roleMemberRepo.countByRoleGuid(roleGuid);
    }

    @Override
    public boolean existsByMemberGuid(String memberGuid) {
        return roleMemberRepo.existsByMemberGuid(memberGuid);
    }

    @Override
    public boolean existsByMemberGuidAndRoleGuid(String memberGuid, String roleGuid) {
        return roleMemberRepo.existsByMemberGuidAndRoleGuid(memberGuid, roleGuid);
    }

    @Override
    public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
        // Null or empty memberGuids skips the delete entirely, so no IN clause without values is
        // run.
        if (CollectionUtils.isNotEmpty(memberGuids)) {
            roleMemberRepo.deleteByRoleGuidAndMemberGuidIn(roleGuid, memberGuids);
        }
    }

    @Override
    public void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid) {
        if (CollectionUtils.isNotEmpty(roleGuids)) {
            roleMemberRepo.deleteByRoleGuidInAndMemberGuid(roleGuids, memberGuid);
        }
    }

    @Override
    public List<RoleMemberEntity> findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType) {
        // Returns the entities themselves, in SORT order; listSortSiblingGuids reads their guids.
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>()
                : roleMemberRepo.findByRoleGuidInAndMemberType(roleGuids, memberType, SORT);
    }

    @Override
    public List<RoleMember> getByMemberGuidIn(Collection<String> memberGuids) {
        return CollectionUtils.isEmpty(memberGuids) ? new ArrayList<>()
                : new ArrayList<>(roleMemberRepo.findByMemberGuidIn(memberGuids, SORT));
    }

    @Override
    public RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid) {
        RoleMemberEntity rm = roleMemberRepo.findFirstByRoleGuidAndMemberGuid(roleGuid, memberGuid);
        if (rm == null) {
            // Message with {0} and {1} placeholders, meaning that member {1} of role {0} does not
            // exist.
            throw new BusinessException("角色[{0}]的成员[{1}]不存在", roleGuid, memberGuid);
        }
        return rm;
    }

    @Override
    public List<User> getUserByRoleMutexNot(List<Integer> mutexTypes) {
        // Null or empty mutexTypes yields an empty list rather than an unfiltered query.
        return CollectionUtils.isEmpty(mutexTypes) ? new ArrayList<>()
                : new ArrayList<>(roleMemberRepo.findUsersOfRolesOfMutexIn(mutexTypes));
    }

    @Override
    public void changeMemberSort(String roleMemberGuid, Integer sortNo) {
        // Stores sortNo on this one row only; the other rows are not renumbered.
        changeSortNo(roleMemberGuid, sortNo);
    }

    //siblings: the rows of the same role and memberType
    @Override
    public List<String> listSortSiblingGuids(String guid) {
        // The result includes the row itself, in SORT order, together with every row that shares
        // its roleGuid and memberType.
        RoleMemberEntity rm = loadByGuid(guid);
        return BeanHelper.copyPropertyToList(findByRoleGuidInAndMemberType(Collections.singletonList(rm.getRoleGuid()),
                rm.getMemberType()), String.class, "guid");
    }

    @Override
    public void changeSortNo(String guid, Integer sortNo) {
        RoleMemberEntity rm = loadByGuid(guid);
        // Only this row changes, and the siblings keep their numbers, so two rows can end up with
        // the same sortNo.
        rm.setSortNo(sortNo);
        save(rm);
    }
}
