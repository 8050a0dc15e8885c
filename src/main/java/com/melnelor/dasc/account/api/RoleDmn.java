package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Roles, ordered by sortNo. A null or empty list of role types means no filter; deleteByGuid also
 * publishes a RoleDeletedEvent.
 */
public interface RoleDmn extends GenericDmn<RoleEntity, Integer> {
    List<Role> listByTypes(List<Integer> roleTypes);

    List<Role> listDirectChildren(String parentGuid, List<Integer> roleTypes);

    List<Role> listByReamAndRoleTypes(String realmGuid, List<Integer> roleTypes);

    /**
     * Returns defaults, the realm's candidate parents, the role types and mutex types 0 to 3. The
     * role types are 1 and 2 when roleTypes is empty.
     */
    Map<String, Object> prepareAdd(String realmGuid, String parentGuid, List<Integer> roleTypes);

    /**
     * Works like prepareAdd with the role's own realm, parent and mutexType, and adds the role
     * under "role". The role and its descendants are left out of the parents.
     */
    Map<String, Object> prepareModify(String roleGuid);

    /**
     * The id is cleared, so this always inserts a new row.
     */
    Role add(Role role);

    /**
     * Only roleName, roleType, mutexType, parentGuid, realmGuid, orgGuid, remark and sortNo are
     * copied onto the stored role.
     */
    Role modify(Role role);

    List<Role> listByName(String roleName);

    //roles of the org's realm bound to this org or to no org, plus public roles
    List<Role> listAvailableRolesByOrg(String orgGuid);

    /**
     * pageIndex is one-based, and paging happens in memory over the full list.
     */
    Page<Role> pageByTypes(Integer pageIndex, Integer pageSize, List<Integer> roleTypes);

    Page<Role> pageByRealmsAndTypes(int pageIndex, int pageSize, List<String> realmGuids, List<Integer> roleTypes);

    List<Role> listByNameAndRolesAndTypes(String roleName, Collection<String> withinRoleGuids, List<Integer> roleTypes);

    List<Role> listByRolesAndTypes(List<String> roleGuids, Collection<String> withinRoleGuids, List<Integer> roleTypes);

    List<Role> listByNames(List<String> roleNames);

    //the role's name plus the names of all its descendants
    Set<String> getRoleNamesByParentRole(Role role);

    List<Role> listByParentGuid(String parentGuid);

    String genBasicMessageOfModify(Role role);

    String genBasicMessageOfModify(String roleGuid);

    //ancestors' names, top first, joined by "/"
    String getRoleNameChain(Role role, boolean includeSelf);

    /**
     * excludedGuids may be null, which excludes nothing.
     */
    List<Role> listRoleChildPrepare(List<String> excludedGuids, List<Integer> roleTypes);

    List<Role> listPublicRoles(List<Integer> roleTypes);

    List<Role> listByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> roleTypes, List<String> excludedGuids);

    //saves a copy with a new guid and name; returns the managed entity
    Role clone(Role src, String toRealmGuid);

    /**
     * Adds a copy suffix, then numbers it from 2 while the name already exists in any realm.
     */
    String genDuplicatedRoleName(Role role);

    /**
     * roleTypes equal to [0] means no filter. Empty parentGuids gives an empty list.
     */
    List<Role> listByParentGuidInAndRoleTypeIn(Collection<String> parentGuids, List<Integer> roleTypes);

    List<RoleDTO> listByRealmGuids(List<String> realmGuids);

    //realmGuids null = all; with nullMeansPublic a null, "" or "null" element selects public roles
    List<Role> listByRealmsAndTypes(List<String> realmGuids, List<Integer> roleTypes, boolean nullMeansPublic);

    /**
     * roleType null matches any type. condition is a case-sensitive substring of roleName, and a
     * blank condition matches all. Public roles are included when realmGuids is null or holds a
     * null, "" or "null".
     */
    Page<Role> pageSearch(int pageIndex, int pageSize, Integer roleType, String condition, Collection<String> realmGuids);
}
