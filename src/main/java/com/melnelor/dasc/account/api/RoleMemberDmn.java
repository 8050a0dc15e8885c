/*
 * Declares reads and edits on role-membership rows, where each row links a role guid to a member
 * guid of a given memberType. It goes from roles to members and from members back to roles, lists
 * mutex-aware members, checks existence and counts, removes members in bulk in either direction,
 * and changes a member's sortNo. getTypes supplies the default role-type list that getRoleOfMember
 * filters by.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Collection;
import java.util.List;

/**
 * Members of roles: users (memberType 1) and roles (memberType 2).
 */
public interface RoleMemberDmn extends GenericDmn<RoleMemberEntity, Integer> {
    List<String> listUserGuidsByRoleGuidsAndUserStates(Collection<String> roleGuids, Collection<Integer> userStates);

    //roleTypes filters the member roles of memberType 2 only
    List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> roleTypes);

    /**
     * Single-role form of getMembersByType; it takes no role-type filter.
     */
    List<RoleMember> getMembersByType(String roleGuid, Integer memberType);

    List<User> findUsersByRoleGuidIn(Collection<String> roleGuids);

    List<Role> findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> roleTypes);

    //roleTypes, or [1, 2, 3] when empty
    List<Integer> getTypes(Collection<Integer> roleTypes);

    RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType);

    Integer genSortNo(String roleGuid, Integer memberType);

    //roles directly containing any of the members, of getTypes(roleTypes)
    List<Role> getRoleOfMember(Collection<String> memberGuids, Collection<Integer> roleTypes);

    List<RoleMember> getMutexMembersByType(String roleGuid, Integer memberType, Integer mutexType, Boolean separationOfPowers);

    int countByRoleGuid(String roleGuid);

    boolean existsByMemberGuid(String memberGuid);

    boolean existsByMemberGuidAndRoleGuid(String memberGuid, String roleGuid);

    /**
     * Removes several members from one role.
     */
    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

    /**
     * The reverse of deleteMembersFromRole: takes one member out of several roles.
     */
    void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid);

    List<RoleMemberEntity> findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType);

    List<RoleMember> getByMemberGuidIn(Collection<String> memberGuids);

    RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    //users that are members of roles whose mutexType is in the list
    List<User> getUserByRoleMutexNot(List<Integer> mutexTypes);

    /**
     * Targets one membership row by its own guid, not by role and member.
     */
    void changeMemberSort(String roleMemberGuid, Integer sortNo);
}
