/*
 * Resolves and changes role membership. It walks role hierarchies downward through member rows of
 * member type 2 and upward through the roles that contain a member, collects users of state 1
 * behind roles, and intersects them with organisation users. It also offers candidate users and
 * roles filtered by realm, name and mutex type, guards role deletion, and duplicates roles
 * together with their member rows and ACEs. Role inputs arrive as guids, Role objects or
 * RoleMember rows; they are reduced to guids, expanded level by level with a visited set and a cap
 * of about 20 levels, and loaded through roleDmn and userDmn. The add and delete membership
 * methods publish a RoleMemberChangedEvent naming the affected roles after writing (addRoleMember
 * itself publishes nothing), and methods taking a CurrentAction leave a readable audit text in it.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealtimeStrategySvc;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.authorization.api.AceDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.MutexUtil;
import com.melnelor.dasc.util.SortUtil;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.api.authorization.RoleMemberChangedEvent;
import com.melnelor.dcc.security.api.authorization.RoleMemberDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class RoleSvcImpl implements RoleSvc {
    /**
     * Used only to report walks stopped at their depth cap and failures while building the
     * role-add audit text.
     */
    Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    UserDmn userDmn;
    @Autowired
    OrgUserDmn orgUserDmn;
    @Resource
    RoleDmn roleDmn;
    @Resource
    RealmDmn realmDmn;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;
    @Autowired
    GenericDao genericDao;
    @Autowired
    OrgDmn orgDmn;
    @Autowired
    OrgSvc orgSvc;
    @Autowired
    RoleMemberDmn roleMemberDmn;
    @Autowired
    AceDmn aceDmn;
    @Autowired
    ConfigSvc configSvc;
    @Autowired
    AccountSvc accountSvc;
    @Autowired
    RealtimeStrategySvc realtimeStrategySvc;
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;
    /**
     * Dictionary key passed to BeanUtil.toChangeString whenever role properties are rendered into
     * audit text, for both additions and modifications.
     */
    private final static String DICTIONARY_ROLE = "6";

    /**
     * 从传入的rolesOrRoleGuids里提取出角色的guid。
     *
     * @param rolesOrRoleGuids
     * @return
     */
    public static List<String> getRoleGuids(Collection rolesOrRoleGuids) {
        List<String> roleGuids = new ArrayList<>();
        // Items that are neither String nor Role, RoleMember rows included, are skipped without
        // error. The order and duplicates of the input are kept, and a null collection fails in
        // the for-each.
        for (Object role : rolesOrRoleGuids) {
            if (role instanceof String) {
                roleGuids.add((String) role);
            } else {
                if (role instanceof Role) {
                    roleGuids.add(((Role) role).getGuid());
                }
            }
        }
        return roleGuids;
    }

    /**
     * 获取角色对应的正常用户
     *
     * @param rolesOrRoleGuids 角色Guid列表或者角色对象列表都可以
     * @return
     */
    @Override
    public List<User> listNormalUsersOfRole(Collection rolesOrRoleGuids) {
        // Only direct members are loaded here; the three-argument overload also follows child
        // roles.
        List<String> userGuids = listNormalUserGuidsOfRole(rolesOrRoleGuids);
        return userDmn.findByBigGuids(userGuids);
    }

    public List<String> listNormalUserGuidsOfRole(Collection rolesOrRoleGuids) {
        List<String> guids = getRoleGuids(rolesOrRoleGuids);
        // User state 1 is the "normal" state named in this class's javadocs. roleMemberDmn runs
        // the membership-and-state query over exactly the given roles, without following child
        // roles.
        return roleMemberDmn.listUserGuidsByRoleGuidsAndUserStates(guids, Collections.singleton(1));
    }

    /**
     * 获取角色对应的正常用户，包含子角色的正常用户。
     *
     * @param rolesOrRoleGuids 角色Guid列表
     * @param recursive        是否递归返回子角色下的正常用户
     * @param childRoleTypes   递归时的角色成员类型，为空表示都递归
     * @return
     */
    @Override
    public List<String> listNormalUserGuidsOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes) {
        List<String> guids = new ArrayList<>();
        // Null or empty input returns an empty list without any query.
        if (!CollectionUtils.isEmpty(rolesOrRoleGuids)) {
            Collection queryRoles = rolesOrRoleGuids;
            if (recursive) {
                // The recursive walk returns Role objects for the starting roles as well as all
                // their descendants, so users directly in the given roles stay in the result.
                // Without recursion the input goes straight to getRoleGuids, where RoleMember
                // items are dropped.
                queryRoles = this.getRolesOfRole(rolesOrRoleGuids, true, childRoleTypes);
            }
            guids = listNormalUserGuidsOfRole(queryRoles);
        }
        return guids;
    }

    /**
     * 获取角色对应的正常用户，支持角色递归查找
     *
     * @param rolesOrRoleGuids
     * @return
     */
    @Override
    public List<User> listNormalUsersOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes) {
        List<String> userGuids = listNormalUserGuidsOfRole(rolesOrRoleGuids, recursive, childRoleTypes);
        return userDmn.findByBigGuids(userGuids);
    }

    /**
     * 行为等同于getMembersOfRoleByType(2, roleGuids, null)
     *
     * @param rolesOrRoleGuids
     * @return
     */
    @Override
    public List getRolesOfRole(Collection rolesOrRoleGuids) {
        // Only one level is read: the roles that are type-2 members of the given roles,
        // deduplicated. roleTypes is left null, so roleMemberDmn.getTypes decides the types.
        // RoleMember items in the input are dropped by getRoleGuids.
        List<String> roleGuids = getRoleGuids(rolesOrRoleGuids);
        return this.getMembersOfRoleByType(2, roleGuids, null);
    }

    /**
     * 获取roleGuids对应的角色及其子角色，支持子角色类型的过滤和递归。
     * 递归层数最多为20层。
     *
     * @param roleGuids      角色列表，可以是角色guid、角色对象或角色成员对象
     * @param recursive      是否递归获取子角色
     * @param childRoleTypes 子角色类型，为空时都包含
     * @return
     */
    @Override
    public <T> List<Role> getRolesOfRole(Collection<T> roleGuids, boolean recursive, List<Integer> childRoleTypes) {
        // allRoleGuids is both the visited set and the final key set, while queryGuids is the
        // current frontier, cleared and refilled on each pass.
        List<Role> roles = new ArrayList<>();
        Set<String> allRoleGuids = new HashSet<>();
        List<String> queryGuids = new ArrayList<>();
        if (!CollectionUtils.isEmpty(roleGuids)) {
            for (Object obj : roleGuids) {
                if (obj instanceof String) {
                    queryGuids.add((String) obj);
                } else if (obj instanceof Role) {
                    queryGuids.add(((Role) obj).getGuid());
                } else if (obj instanceof RoleMember) {
                    queryGuids.add(((RoleMember) obj).getRoleGuid());
                }
            }
            // Seeding the visited set with the inputs puts the starting roles into the result and
            // keeps a cycle back to them from being queried again.
            allRoleGuids.addAll(queryGuids);
            int loopTime = 0;
            // The do-while runs one pass even when recursive is false, so the non-recursive result
            // is the inputs plus their direct child roles. Each pass asks for type-2 members of
            // the frontier, filtered by childRoleTypes, and the loop stops when no new guid
            // appears or after 20 passes. Example: A has member B, and B has members C and A. Pass
            // 1 from [A] finds B; pass 2 from [B] finds C, since A is already seen; pass 3 from
            // [C] finds nothing. Roles A, B and C are then loaded.
            do {
                loopTime++;
                List<RoleMember> rms = roleMemberDmn.getMembersByType(queryGuids, 2, childRoleTypes);
                queryGuids.clear();
                for (RoleMember rm : rms) {
                    // Rows naming a role as its own member are skipped, as are rows with a null
                    // member guid and guids already visited.
                    if (!StringUtils.equals(rm.getMemberGuid(), rm.getRoleGuid())) {
                        if (rm.getMemberGuid() != null) {
                            if (!allRoleGuids.contains(rm.getMemberGuid())) {
                                queryGuids.add(rm.getMemberGuid());
                            }
                        }
                    }
                }
                allRoleGuids.addAll(queryGuids);
            } while (!CollectionUtils.isEmpty(queryGuids) && recursive && loopTime < 20);
            // The set carries no order, so result order comes from roleDmn.findByGuids.
            roles = roleDmn.findByGuids(allRoleGuids);
        }
        return roles;
    }

    /**
     * @param memberType
     * @param roleGuids
     * @param roleTypes
     */
    @Override
    public List<String> getMemberGuidsOfRoleByType(Integer memberType, Collection<String> roleGuids, Collection<Integer> roleTypes) {
        // Only direct members of the given roles are read. Blank member guids are skipped but
        // duplicates are kept, unlike getMembersOfRoleByType, which deduplicates.
        List<RoleMember> members = roleMemberDmn.getMembersByType(roleGuids, memberType, roleTypes);
        List<String> guids = new ArrayList<>(members.size());
        for (RoleMember member : members) {
            if (StringUtils.isNotBlank(member.getMemberGuid())) {
                guids.add(member.getMemberGuid());
            }
        }
        return guids;
    }

    /**
     * 获取roleGuids对应的成员，支持成员类型的过滤。
     *
     * @param memberType 成员类型，1表示用户成员、2表示角色成员。
     * @param roleGuids  角色列表
     * @param roleTypes  当memberType为2时，表示角色成员类型，可以为null
     * @return 当memberType为1时返回List<User>、为2时返回List<Role>。list里对象数量不重复
     */
    @Override
    public List getMembersOfRoleByType(Integer memberType, Collection<String> roleGuids, Collection<Integer> roleTypes) {
        List resultSet = null;
        // memberType is unboxed by this comparison, so it must not be null; any value other than 1
        // takes the role branch.
        if (memberType == 1) {
            resultSet = roleMemberDmn.findUsersByRoleGuidIn(roleGuids);
        } else {
            // roleTypes passes through roleMemberDmn.getTypes first; getRoleOfMemberById calls the
            // same method with null to obtain a default type list.
            resultSet = roleMemberDmn.findMemberRolesByRoleGuidInAndRoleTypeIn(roleGuids, roleMemberDmn.getTypes(roleTypes));
        }
        // Duplicates are removed in place on the list returned by roleMemberDmn, and that same
        // list is returned.
        BeanUtil.removeDuplicate(resultSet);
        return resultSet;
    }



    /**
     * @param roleName     角色名称
     * @param withinRole   将搜索结果限制在上述角色中。可以为null、也可以为empty。
     * @param recursive    是否递归子角色
     * @param roleTypes    查询角色的类型
     * @return
     */
    @Override
    public List<User> listNormalUsersOfRoleByName(String roleName, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes) {
        // The name lookup is limited by withinRole and roleTypes. Child roles followed when
        // recursive may be of any type, because null is passed as childRoleTypes.
        List<Role> roles = roleDmn.listByNameAndRolesAndTypes(roleName, withinRole, roleTypes);
        return this.listNormalUsersOfRole(roles, recursive, null);
    }

    /**
     * 获取角色名称对应指定父角色之下角色的用户GUID列表，支持是否以树查询。
     *
     * @param roleName     角色名称
     * @param withinRole   将搜索结果限制在上述角色中。可以为null、也可以为empty。
     * @param recursive    是否递归子角色
     * @param roleTypes    查询角色的类型
     * @return
     */
    @Override
    public List<String> listNormalUserGuidsOfRoleByName(String roleName, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes) {
        List<Role> roles = roleDmn.listByNameAndRolesAndTypes(roleName, withinRole, roleTypes);
        return this.listNormalUserGuidsOfRole(roles, recursive, null);
    }

    @Override
    public List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
        // The first call reads only the direct child roles of roleGuid, not roleGuid itself. With
        // recursive set, those children are expanded through all their descendants, and the
        // children themselves stay in the list. The collected guids are then narrowed by
        // withinRoleGuids and roleTypes in roleDmn.listByRolesAndTypes.
        List roles = this.getRolesOfRole(Arrays.asList(roleGuid));
        if (recursive) { roles = this.getRolesOfRole(roles, true, null); }
        if (CollectionUtils.isEmpty(roles)) { return new ArrayList<>(); }
        return roleDmn.listByRolesAndTypes(
                BeanHelper.copyPropertyToList(roles, String.class, "guid"), withinRoleGuids, roleTypes);
    }

    @Override
    public List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes) {
        return roleDmn.listByNameAndRolesAndTypes(roleName, withinRoleGuids, roleTypes);
    }

    @Override
    public List<User> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes) {
        // The starting set is the direct child roles of roleGuid, so a role with user members but
        // no child roles yields an empty list.
        List<Role> roles = getRolesOfRole(Arrays.asList(roleGuid));
        if (CollectionUtils.isEmpty(roles)) { return new ArrayList<>(); }
        roles = roleDmn.listByRolesAndTypes(BeanHelper.copyPropertyToList(roles, String.class, "guid"), withinRole, roleTypes);
        return listNormalUsersOfRole(roles, recursive,null);
    }

    /**
     * 获取指定角色之下的角色拥有的用户，并依据orgId进行过滤。
     *
     * @param roleName     角色名
     * @param withinRoleGuids   hint
     *        不为空： 只在该list中。
     * @param recursive    是否递归子角色
     * @param orgIds       指定的org集合
     * @param roleTypes 查询传入角色的类型
     */
    @Override
    public List<User> listNormalUsersOfRoleByNameAndOrgIds(
            String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes) {
        List<String> userGuids = new ArrayList<>();
        List<String> roleUserGuids = this.listNormalUserGuidsOfRoleByName(
                roleName, withinRoleGuids, recursive, roleTypes);
        if (CollectionUtils.isEmpty(roleUserGuids)) {
            return new ArrayList<>();
        }
        // Org filtering applies only when orgIds is non-empty and its first element is non-null. A
        // collection starting with null is treated like no org filter, and every role user is
        // kept.
        if (!CollectionUtils.isEmpty(orgIds) && null != orgIds.iterator().next()) {
            List<String> orgUserGuids = accountSvc.listUserGuidsByOrgIds(orgIds, 0, true);
            // A LinkedHashSet keeps the first position of each org user, so the intersection
            // follows org-user order until the final sort. Each membership check scans the
            // roleUserGuids list.
            LinkedHashSet<String> orgUserSet = new LinkedHashSet<>(orgUserGuids);
            for (String user : orgUserSet) {
                if (roleUserGuids.contains(user)) {
                    userGuids.add(user);
                }
            }
        } else {
            userGuids.addAll(roleUserGuids);
        }
        List<User> users = userDmn.findByBigGuids(userGuids);
        // Sorts ascending by sortNo, then by userName. A null user or null sortNo sorts as
        // Integer.MIN_VALUE and a null name as an empty string, so those come first. Example:
        // (3,"b"), (null,"z"), (3,"a") becomes (null,"z"), (3,"a"), (3,"b").
        Collections.sort(users, Comparator.comparing((User user) ->
            (user == null) ? Integer.MIN_VALUE : ((user.getSortNo() == null) ? Integer.MIN_VALUE : user.getSortNo())
        ).thenComparing(user ->
            (user == null) ? "" : (user.getUserName() == null ? "" : user.getUserName())
        ));
        return users;
    }

    boolean containsUser(Collection<User> collection, User user) {
        boolean contains = false;
        for (User u : collection) {
            // Users are matched by guid rather than by equals, and the first match ends the scan.
            if (u.getGuid().equals(user.getGuid())) { contains = true;
                break; }
        }
        return contains;
    }

    /**
     * 取t_role中指定角色名的子角色下，具有指定角色名角色的用户
     *
     * @param roleName       角色名称
     * @param withinRoleGuids 指定角色辉下的角色，为空表示都包含
     * @param recursive      是否递归子角色
     * @param memberRoleName 匹配的角色名
     * @param roleTypes 查询角色的类型
     * @return
     */
    @Override
    public List<User> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes) {
        //先获取指定名称的角色的成员角色
        List<Role> roles = this.getRolesOfRole(roleDmn.listByNameAndRolesAndTypes(roleName, withinRoleGuids, roleTypes));
        //从该角色列表中删除非指定成员名称的角色
        for (int i = roles.size() - 1; i > -1; i--) {
            // Iterating from the end lets remove(i) run without shifting entries not yet visited.
            // Only the direct child roles from the one-level getRolesOfRole call are tested, and
            // names must equal memberRoleName exactly.
            Role role = roles.get(i);
            if (!role.getRoleName().equals(memberRoleName)) {
                roles.remove(i);
            }
        }
        // recursive applies from the matched member roles downward, following child roles of any
        // type.
        return this.listNormalUsersOfRole(roles, recursive, null);
    }

    /**
     * 获取指定角色的组织机构
     *
     * @param roleGuids
     * @param recursive
     * @return
     */
    @Override
    public List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes) {
        // Copying into a set drops duplicate input guids, and the union with the walked roles adds
        // the child roles. Even with recursive false the walk returns one level of children, so
        // their organisations are included too.
        Set<String> roleGuidSet = new HashSet<>(roleGuids);
        List<Role> roles = this.getRolesOfRole(roleGuidSet, recursive,  null);
        roleGuidSet.addAll(BeanHelper.copyPropertyToList(roles, String.class, "guid"));
        return accountSvc.listOrgByRoles(roleGuidSet, orgTypes);
    }


    @Override
    public List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes) {
        // Child roles are followed only through type filter value 2. The starting roles are
        // included because the walk seeds them into its result.
        List<Role> roles = this.getRolesOfRole(roleGuids, recursive, Arrays.asList(2));
        return accountSvc.listOrgByRolesAndUserId(BeanHelper.copyPropertyToList(roles, String.class, "guid"), userId, orgTypes);
    }

    @Override
    public List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive) {
        //1. 角色
        List<Role> roles = getRolesOfRoleByName(roleName,withinRoleGuids,true,null);
        List<String> roleGuids = BeanHelper.copyPropertyToList(roles,String.class,"guid");
        // Organisations are collected for the name-matched roles and for all their descendant
        // roles.
        List<Org> orgsRoles = getOrgsOfRoleByGuids(roleGuids,true,Collections.EMPTY_LIST);
        List<Org> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(orgsRoles)) {
            return result;
        }
        //2. 组织
        int level = 1;
        // orgRecursive only switches the level argument handed to orgSvc.listChildren from 1 to 0.
        if (orgRecursive) {
            level = 0;
        }
        if (null == orgId) {
            result.addAll(orgsRoles);
        } else {
            List<Org> orgs = orgSvc.listChildren(orgId,level,2,true);
            if (CollectionUtils.isEmpty(orgs)) {
                return result;
            }
            for (Org orgfromRole : orgsRoles) {
                // Uses Org equality. The result keeps the order of the role organisations and
                // holds only those that are also among orgId's listed children.
                if (orgs.contains(orgfromRole)) {
                    result.add(orgfromRole);
                }
            }
        }
        return result;
    }

    @Override
    public List<Org> getOrgsOfRoleByName(List<String> roleNames, boolean recursive, List<Integer> orgTypes) {
        List<Role> roles = roleDmn.listByNames(roleNames);
        List<String> roleGuids = BeanHelper.copyPropertyToList(roles, String.class, "guid");
        return getOrgsOfRoleByGuids(roleGuids, recursive, orgTypes);
    }

    @Override
    public boolean isUserInRoleByGuid(String roleGuid, String userGuid) {
        return this.isUserInRoleByGuid(roleGuid, userDmn.loadByGuid(userGuid));
    }

    @Override
    public boolean isUserInRoleByGuid(String roleGuid, User user) {
        boolean in = false;
        // The user's roles are collected upward through every containing role. A user therefore
        // counts as in roleGuid when a direct member or a member through any chain of role
        // membership. A null roleGuid matches only a role with a null guid.
        List<Role> roles = this.getRoleOfMemberById(1, user.getId(), true, null);
        if (!CollectionUtils.isEmpty(roles)) {
            for (Role role : roles) {
                if (StringUtils.equals(roleGuid, role.getGuid())) {
                    in = true;
                    break;
                }
            }
        }
        return in;
    }

    /**
     * 判断用户是否在角色名称对应的角色中。
     *
     * @param roleName
     * @param userGuid
     * @return
     */
    @Override
    public boolean isUserInRoleByName(String roleName, String userGuid) {
        return this.isUserInRoleByName(roleName, userDmn.loadByGuid(userGuid));
    }

    /**
     * 判断用户是否在角色名称对应的角色中。
     *
     * @param roleName
     * @param user
     * @return
     */
    @Override
    public boolean isUserInRoleByName(String roleName, User user) {
        boolean in = false;
        // Same upward walk as isUserInRoleByGuid, but the match is on role name, so any reachable
        // role with that name counts, whatever its guid or realm.
        List<Role> roles = this.getRoleOfMemberById(1, user.getId(), true, null);
        if (!CollectionUtils.isEmpty(roles)) {
            for (Role role : roles) {
                if (StringUtils.equals(roleName, role.getRoleName())) {
                    in = true;
                    break;
                }
            }
        }
        return in;
    }

    /**
     * 判断当前用户所处的角色或者当前用户所处的角色的子角色中含有传入的角色名称
     *
     * @param roleName
     * @param loginName
     * @return
     */
    @Override
    public boolean isUserInRoleOrRoleChildrenByRoleNameAndLoginName(String roleName, String loginName) {
        User user = userDmn.loadUserByLoginName(loginName);
        boolean in = false;
        List<Role> roles = this.getRoleOfMemberById(1, user.getId(), true, null);
        // Every role with this name contributes the names returned by
        // roleDmn.getRoleNamesByParentRole. The user's reachable roles are then compared by name
        // only, and the first match returns true.
        List<Role> roleList = roleDmn.listByName(roleName);
        if (roleList.size() != 0 && roleList != null) {
            Set<String> roleNames = new HashSet<>();
            for (Role role1 : roleList) {
                //查询当前角色名称的子角色
                roleNames.addAll(roleDmn.getRoleNamesByParentRole(role1));
            }
            //当前用户所处角色中如果在上述角色中返回true
            if (!CollectionUtils.isEmpty(roles)) {
                for (Role role : roles) {
                    if (roleNames.contains(role.getRoleName())) {
                        return true;
                    }
                }
            }
        }
        return in;
    }

    /**
     * 给角色添加一个成员，成员关系已存在时直接返回。
     */
    public RoleMemberEntity addRoleMember(String roleGuid, Integer memberType, String memberGuid) {
        // The role is looked up before any write, and so is the member for member types 1 and 2;
        // the lookup results are not kept. Other member types skip the member lookup.
        roleDmn.loadByGuid(roleGuid);
        switch (memberType) {
            case 1:
                userDmn.loadByGuid(memberGuid);
                break;
            case 2:
                roleDmn.loadByGuid(memberGuid);
                break;
            default:
                break;
        }
        // An existing row for the same role, member and type is returned unchanged, so repeated
        // adds are no-ops and keep the original sort number. No event is published here; each
        // public caller publishes its own.
        RoleMemberEntity entity = roleMemberDmn.getEntity(roleGuid, memberGuid, memberType);
        if (entity == null) {
            entity = new RoleMemberEntity();
            entity.setMemberGuid(memberGuid);
            entity.setMemberType(memberType);
            entity.setRoleGuid(roleGuid);
            // A new row takes its sort number from roleMemberDmn.genSortNo for this role and
            // member type.
            entity.setSortNo(roleMemberDmn.genSortNo(roleGuid, memberType));
            roleMemberDmn.save(entity);
        }
        return entity;
    }

    /**
     * 添加成员到一个角色。
     *
     * @param rme roleGuid和memberGuid memberType三个属性不能为空
     */
    @Override
    public RoleMemberEntity addMembersToRole(RoleMemberEntity rme) {
        RoleMemberEntity entity = addRoleMember(rme.getRoleGuid(), rme.getMemberType(), rme.getMemberGuid());
        // The event names only rme's role. rme itself is not saved; the returned entity is the
        // stored or newly created row.
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(rme.getRoleGuid())));
        return entity;
    }

    /**
     * 添加成员到一个角色。
     *
     * @param roleGuid    角色标识
     * @param memberType  成员类型，1表示用户成员、2表示角色成员
     * @param memberGuids 成员标识集合
     */
    @Override
    public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids) {
        // The role lookup runs even when memberGuids is empty, and the event is published in that
        // case as well.
        roleDmn.loadByGuid(roleGuid);
        for (String memberGuid : memberGuids) {
            this.addRoleMember(roleGuid, memberType, memberGuid);
        }
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }

    /**
     * 添加角色到一个成员。
     * 该方法为忽略重复的批量增加角色。
     *
     * @param roleGuids
     * @param memberType
     * @param memberGuid
     */
    @Override
    public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
        // Pairs that already exist are skipped by addRoleMember but still appear in the event,
        // which lists every given role guid.
        for (String roleGuid : roleGuids) {
            this.addRoleMember(roleGuid, memberType, memberGuid);
        }
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(roleGuids));
    }

    @Override
    public List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive) {
        List<Role> roles = null;
        // A non-null but empty withinRoleGuids means no role is allowed, so the result is empty at
        // once; null means no filter.
        if (withinRoleGuids != null && CollectionUtils.isEmpty(withinRoleGuids)) {
            return new ArrayList<>();
        }
        roles = accountSvc.listRoleOfOrgByOrgId(orgIds);
        // Appends one level of child roles of the organisation roles. A role that is both an
        // organisation role and a child of one appears twice, since the two lists are not
        // deduplicated against each other.
        roles.addAll(getRolesOfRole(BeanHelper.copyPropertyToList(roles, String.class, "guid")));
        if (!CollectionUtils.isEmpty(withinRoleGuids)) {
            // Backward iteration keeps removals from shifting entries not yet checked.
            for (int i = roles.size() - 1; i > -1; i--) {
                if (!withinRoleGuids.contains(roles.get(i).getGuid())) {
                    roles.remove(i);
                }
            }
        }
        roles = CollectionUtils.isEmpty(roles) ? new ArrayList<>() : roles;
        return roles;
    }

    /**
     * 获取成员的角色，支持递归查找和角色过滤。
     *
     * @param memberType 成员类型，1=用户，2=角色。
     * @param memberId   成员id或guid，两者均可
     * @param recursive  是否查找到所有父角色，如果为true，那么只要成员关联了该角色，又该角色关联了某个父角色，则该父角色也会出现在结果集中
     * @param roleTypes  角色类型，为空时表示都包含，表示对找到的最终角色结果的类型控制
     * @return
     */
    @Override
    public List<Role> getRoleOfMemberById(Integer memberType, Object memberId, boolean recursive, List<Integer> roleTypes) {
        Set<Role> allRoles = new HashSet<>();
        List<String> memberGuids = null;
        // memberType is unboxed here. An Integer memberId is an id, loaded to obtain the guid; any
        // other memberId is cast to String and treated as a guid, and its entity is loaded but the
        // result discarded. Values other than 1 or 2 raise BusinessException.
        if (memberType == 1) {
            if (memberId instanceof Integer) {
                User user = userDmn.loadById((Integer) memberId);
                memberGuids = Arrays.asList(user.getGuid());
            } else {
                userDmn.loadByGuid((String) memberId);
                memberGuids = Arrays.asList((String) memberId);
            }
        } else if (memberType == 2) {
            if (memberId instanceof Integer) {
                Role role = roleDmn.loadById((Integer) memberId);
                memberGuids = Arrays.asList(role.getGuid());
            } else {
                roleDmn.loadByGuid((String) memberId);
                //用于执行递归查询的角色guid
                memberGuids = Arrays.asList((String) memberId);
            }
        } else {
            throw new BusinessException("[memberType={0}]的类型不存在", memberType);
        }
        //角色类型包含4时，递归查找也需包含类型为4的角色
        List recursiveRoleTypes = null;
        // recursiveRoleTypes stays null unless roleTypes contains 4; then it is roleMemberDmn's
        // default type list plus 4. It filters the upward walk itself, while roleTypes filters
        // only the final result.
        if ((org.apache.commons.collections4.CollectionUtils.isNotEmpty(roleTypes)) && (roleTypes.contains(4))) {
            recursiveRoleTypes = new ArrayList<>(roleMemberDmn.getTypes(null));
            recursiveRoleTypes.add(4);
        }
        int count = 0;
        // Walks upward one level per pass. Roles containing the current members are fetched, roles
        // already collected are dropped, and the rest become the next members. The walk ends when
        // a pass finds nothing new, after one pass if recursive is false, or once count exceeds
        // 20. Example: user U is in R1, R1 in R2, and R2 in R1. Pass 1 adds R1, pass 2 adds R2,
        // and pass 3 returns only R1, already held, so the result is R1 and R2.
        do {
            if (count > 20) {
                logger.error("查询角色递归层数过多，为防止出现死循环已经终止查询");
                break;
            }
            List<Role> roles = this.roleMemberDmn.getRoleOfMember(memberGuids, recursiveRoleTypes);
            if (CollectionUtils.isEmpty(roles)) {
                break;
            }
            //排除已经查找过的角色。
            for (int i = roles.size() - 1; i > -1; i--) {
                // Relies on Role equality and hashing, since allRoles is a HashSet of Role
                // objects.
                if (allRoles.contains(roles.get(i))) {
                    roles.remove(i);
                }
            }
            // Clearing recursive is what exits the loop once no unseen role remains.
            if (CollectionUtils.isEmpty(roles)) {
                recursive = false;
            } else {
                allRoles.addAll(roles);
                memberGuids = BeanHelper.copyPropertyToList(roles, String.class, "guid");
            }
            count++;
        } while (recursive);
        // A HashSet gives no order, so callers receive roles in an unspecified order.
        List<Role> roles = new ArrayList<>(allRoles);
        //过滤类型，若传入为空时，不做过滤处理
        List<Role> roleForDel = new ArrayList<>();
        // A null roleTypes keeps everything, but a non-null empty list removes every role, since
        // it contains no type.
        if ((!CollectionUtils.isEmpty(roles)) && (null != roleTypes)) {
            for (Role role : roles) {
                if (!roleTypes.contains(role.getRoleType())) {
                    roleForDel.add(role);
                }
            }
            roles.removeAll(roleForDel);
        }
        return roles;
    }

    /**
     * 获取成员的角色，支持递归查找和角色过滤。
     *
     * @param memberType 成员类型，1=用户，2=角色。
     * @param memberId   成员id
     * @param roleName   角色名称，空字符串表示不过滤
     * @return
     */
    @Override
    public List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes) {
        // The walk is always recursive here. A blank roleName keeps all roles; otherwise names
        // must match exactly, case included.
        List<Role> roles = this.getRoleOfMemberById(memberType, memberId, true, roleTypes);
        //过滤roleName
        if (!CollectionUtils.isEmpty(roles)) {
            for (int i = roles.size() - 1; i > -1; i--) {
                if (StringUtils.isNotBlank(roleName) && !StringUtils.equals(roles.get(i).getRoleName(), roleName)) {
                    roles.remove(i);
                }
            }
        }
        return roles;
    }

    /**
     * 获取成员的角色，支持递归查找和角色过滤。
     *
     * @param memberType    成员类型，1=用户，2=角色。
     * @param memberId      成员id
     * @param withinRoleGuids hint 对查找结果的限制
     *                      null：不做过滤
     *                      空：什么都不在
     *                      不为空：找到的角色都在该范围内
     * @param withoutRoleGuids hint 对查找结果的限制
     *                      null或空：不做过滤
     *                      不为空：找出的角色都不在这些角色中。
     * @param recursive     是递归获取角色
     * @return
     */
    @Override
    public List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes) {
        List<Role> roles = getRoleOfMemberById(memberType, memberId, recursive, roleTypes);
        //过滤其所在的角色至 roleGuids 中
        for (int i = roles.size() - 1; i > -1; i--) {
            // withoutRoleGuids is checked first. Example: roles A, B and C, with without {B} and
            // within {A, B}. C is removed as outside within and B as listed in without, leaving A.
            Role role = roles.get(i);
            if (!CollectionUtils.isEmpty(withoutRoleGuids) && withoutRoleGuids.contains(role.getGuid())) {
                roles.remove(i);
                continue;
            }
            if (null == withinRoleGuids) {continue;}
            if (CollectionUtils.isEmpty(withinRoleGuids)) {
                roles.remove(i);
            } else if (!withinRoleGuids.contains(role.getGuid())) {
                roles.remove(i);
            }
        }
        return roles;
    }


    /**
     * 用在新增用户或角色成员时选取新的成员。支持通过名称过滤
     *
     * @param pageIndex
     * @param pageSize
     * @param roleGuid
     * @param searchContent
     * @param memberType
     * roleTypes 查询成员为角色的角色类型
     * realmGuid 域Guid
     * @return
     */
    @Override
    public Page getRoleChildPrepare(Integer pageIndex, Integer pageSize, String roleGuid, String searchContent, int memberType, List<Integer> roleTypes, String realmGuid) {
        List usersOrRoles = null;
        RoleEntity role = roleDmn.loadByGuid(roleGuid);
        // The mutex type may be null; it is passed unchanged to the member query and to
        // filterRoleMutex.
        Integer mutex = role.getMutexType();
        switch (memberType) {
            case 1: {
                //角色成员中复用其他角色的用户不需要排除，但是符合角色互斥权限才允许
                List<RoleMember> roleMembers = roleMemberDmn.getMutexMembersByType(roleGuid, 1, mutex, realtimeStrategySvc.getSeparationOfPowers());
                if (CollectionUtils.isEmpty(roleMembers)) {
                    usersOrRoles = userDmn.findNormal();
                } else {
                    // The excluded guids come from the members' memberGuid, and only users of
                    // state 1 are returned.
                    usersOrRoles = userDmn.findByGuidNotInAndState(BeanHelper.copyPropertyToList(roleMembers, String.class, "memberGuid"), 1);
                }
                break;
            }
            case 2: {
                // The role, its whole descendant tree and the roles it belongs to (at any level) are
                // excluded, so a role cannot become a member of itself, its own child or its own
                // ancestor, which would create a cycle.
                List<Role> childRole = getRolesOfRole(Arrays.asList(roleGuid), true, null);
                List<String> exceptions = new ArrayList<>();
                exceptions.addAll(BeanHelper.copyPropertyToList(childRole, String.class, "guid"));
                exceptions.addAll(BeanHelper.copyPropertyToList(getRoleOfMemberById(2, roleGuid, true, null), String.class, "guid"));
                // roleDmn.listRoleChildPrepare returns roles outside the exception list, limited
                // to roleTypes.
                usersOrRoles = roleDmn.listRoleChildPrepare(exceptions, roleTypes);
                // Removes roles of another mutex type only when separation of powers is on,
                // changing the list in place.
                filterRoleMutex(usersOrRoles, mutex);
                break;
            }
            // For other member types usersOrRoles stays null, and an empty page is returned.
            default:
                break;
        }
        // Realm filtering reads a field named realmGuid by reflection and removes items whose
        // value is absent or different. A null realmGuid skips this step.
        if (null != realmGuid && (!CollectionUtil.isEmpty(usersOrRoles))) {
            for (int i = usersOrRoles.size() - 1; i > -1; i--) {
                Object obj = usersOrRoles.get(i);
                Object realm = BeanUtil.getFieldValue(obj, "realmGuid");
                if (!(realmGuid.equals(realm))) {
                    usersOrRoles.remove(i);
                }
            }
        }
        Page page = null;
        if (CollectionUtil.isNotEmpty(usersOrRoles)) {
            // Matching is by plain, case-sensitive substring: users by userName or loginName,
            // roles by roleName.
            if (StringUtils.isNotBlank(searchContent)) {
                for (int i = usersOrRoles.size() - 1; i > -1; i--) {
                    Object userOrRole = usersOrRoles.get(i);
                    if (userOrRole instanceof User) {
                        User user = (User) userOrRole;
                        if (!StringUtils.contains(user.getUserName(), searchContent) && !StringUtils.contains(user.getLoginName(), searchContent)) {
                            usersOrRoles.remove(i);
                        }
                    } else {
                        if (userOrRole instanceof Role) {
                            Role r = (Role) userOrRole;
                            if (!StringUtils.contains(r.getRoleName(), searchContent)) {
                                usersOrRoles.remove(i);
                            }
                        }
                    }
                }
            }

            // Public roles are appended after the realm, exclusion, mutex and search filters, so
            // none of those apply to them. They are added only when some candidate survived the
            // filters.
            if (2 == memberType) {
                usersOrRoles.addAll(roleDmn.listPublicRoles(roleTypes));
            }
            Pageable pageRequest = PageUtil.getPageRequest(pageIndex, pageSize);
            int realSize = usersOrRoles.size();
            // pageIndex is treated as one-based, so getSubList receives pageIndex - 1 as the page
            // number. The total is counted after public roles were added. A pageSize of zero or
            // less returns the whole list as a single unpaged page.
            if (pageSize > 0) {
                page = new PageImpl(BeanUtil.getSubList(usersOrRoles, pageIndex - 1, pageSize), pageRequest, realSize);
            } else {
                page = new PageImpl(usersOrRoles);
            }
        } else {
            page = new PageImpl(new ArrayList());
        }
        return page;
    }

    /**
     * 根据角色互斥过滤
     */
    void filterRoleMutex(Collection<Role> roles, Integer mutex) {
        Boolean separationOfPowers = realtimeStrategySvc.getSeparationOfPowers();
        // The Boolean from getSeparationOfPowers is unboxed here; when it is false the collection
        // is left untouched.
        if (separationOfPowers) {
            Collection<Role> roleForDel = new ArrayList<>();
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(roles)) {
                for (Role role : roles) {
                    // A null mutex type only matches another null mutex type.
                    if (!Objects.equals(role.getMutexType(), mutex)) {
                        roleForDel.add(role);
                    }
                }
                roles.removeAll(roleForDel);
            }
        }
    }

    /**
     * 根据用户互斥过滤
     */
    void filterUserMutex(Collection<User> users, int mutex) {
        Boolean separationOfPowers = realtimeStrategySvc.getSeparationOfPowers();
        if (separationOfPowers) {
            // Users returned by getUserByRoleMutexNot are removed from the given collection by
            // guid match.
            List<User> userNots = getUserByRoleMutexNot(mutex);
            Collection<User> userForDel = new ArrayList<>();
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(users)) {
                for (User user : users) {
                    for (User userNot : userNots) {
                        if (StringUtils.equals(user.getGuid(), userNot.getGuid())) {
                            userForDel.add(user);
                            break;
                        }
                    }
                }
                users.removeAll(userForDel);
            }
        }
    }

    private List<User> getUserByRoleMutexNot(int mutex) {
        List<Integer> mutexes = getMutexNot(mutex);
        return roleMemberDmn.getUserByRoleMutexNot(mutexes);
    }

    List<Integer> getMutexNot(int mutex) {
        // Starts from the three mutex values 1, 2 and 3 and removes the given one. Example: mutex
        // 2 gives [1, 3], while a value outside the three keeps all three. The comparison unboxes
        // each element, so values are compared, not references.
        List<Integer> mutexes = new ArrayList<>(Arrays.asList(1, 2, 3));
        for (int i = 0; i < mutexes.size(); i++) {
            if (mutexes.get(i) == mutex) {
                mutexes.remove(i);
                break;
            }
        }
        return mutexes;
    }

    @Override
    public void deleteRoleByGuid(String roleGuid, CurrentAction currentAction) {
        // The role is read twice before anything is deleted: once as a DTO snapshot for the audit
        // text and once as the entity for the checks.
        RoleDTO roleDTO = BeanHelper.copyProperties( roleDmn.getByGuid(roleGuid),RoleDTO.class);
        RoleEntity roleForDelete = roleDmn.getByGuid(roleGuid);
        // old = null,说明已经删除,直接返回
        if (roleForDelete == null) {
            return;
        }
        //检查角色下有无子角色，有则直接报错
        List<Role> roles = roleDmn.listByParentGuid(roleForDelete.getGuid());
        // The three checks each throw BusinessException before the delete, in this order: child
        // roles by parent guid, own members, then membership in other roles.
        if (!CollectionUtils.isEmpty(roles)) {
            throw new BusinessException("角色[{0}]存在子级角色，不能删除。", roleForDelete.getRoleName());
        }

        //检查角色下有无成员，有则直接报错
        int count = roleMemberDmn.countByRoleGuid(roleGuid);
        if (count > 0) {
            throw new BusinessException("角色[{0}]具有成员，不能删除。", roleForDelete.getRoleName());
        }
        //检查角色是否为其他角色的成员，是则直接报错
        if (roleMemberDmn.existsByMemberGuid(roleGuid)) {
            throw new BusinessException("角色[{0}]具有所属角色，不能删除。", roleForDelete.getRoleName());
        }
        //删除角色
        roleDmn.deleteByGuid(roleGuid);
        RealmDTO realm = null;
        if(StringUtils.isNotEmpty(roleDTO.getRealmGuid())){
            realm = BeanHelper.copyProperties(realmDmn.getByGuid(roleDTO.getRealmGuid()), RealmDTO.class);
        }
        StringBuffer sb = new StringBuffer();
        // Without a realm guid the role is described as a public role; otherwise the realm name
        // leads the text.
        if(realm == null){
            sb.append("（公共角色）");
        }else{
            sb.append("域[").append(realm.getName()).append("]");
        }
        sb.append(",角色名称[" + roleDTO.getRoleName() + "]")
                .append(":标识[" + roleDTO.getGuid() + "]");
        currentAction.setResult(sb.toString());
    }

    @Override
    public void deleteRolesByGuids(List<String> roleGuids, CurrentAction currentAction) {
        // The same CurrentAction is overwritten per role, so it ends with the last deleted role's
        // text. The first guard failure ends the loop with its exception.
        if (!CollectionUtils.isEmpty(roleGuids)) {
            for (String guid : roleGuids) {
                this.deleteRoleByGuid(guid,currentAction);
            }
        }
    }

    private void generateRoleAddLog(RoleDTO dto, CurrentAction currentAction) {

        RealmDTO realm = null;
        if(StringUtils.isNotEmpty(dto.getRealmGuid())) {
            realm = BeanHelper.copyProperties( realmDmn.getByGuid(dto.getRealmGuid()), RealmDTO.class);
        }
        StringBuffer sb = new StringBuffer();
        String changes = null;
        // The type and mutex names are computed before the try, so failures there are not wrapped.
        String typeAndMutexName = getRoleTypeNameAndMutexName(dto);
        try {
            // Any failure while rendering the change text is logged and rethrown as
            // BusinessException. This runs after roleDmn.add in addRole, so the caller of addRole
            // receives it.
            changes = BeanUtil.toChangeString(dto, DICTIONARY_ROLE);
            if(realm == null){
                sb.append("（公共角色）");
            } else {
                sb.append("域[").append(realm.getName()).append("],");
            }
            sb.append(roleDmn.genBasicMessageOfModify(dto))
                    .append(",详细信息：[")
                    .append(changes)
                    .append("]")
                    .append(typeAndMutexName);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new BusinessException(e);
        }
        currentAction.setResult(sb.toString());
    }

    /**
     * 如果传入了parentGuid那么将级联设置realmGuid
     *
     * @param dto
     * @return
     */
    @Override
    public RoleDTO addRole(RoleDTO dto, CurrentAction currentAction) {
        RoleEntity parent = null;
        if (StringUtils.isNotBlank(dto.getParentGuid())) {
            // A parent role's realm overrides any realm set on the dto, which is changed in place.
            parent = roleDmn.loadByGuid(dto.getParentGuid());
            dto.setRealmGuid(parent.getRealmGuid());
        }
        fieldValidateDefinitionDmn.validate(dto, roleDmn.getEntityName(), null, Arrays.asList("realmGuid"));
        // The audit text is built from the DTO returned by roleDmn.add, not from the input dto.
        RoleDTO role = BeanHelper.copyProperties(roleDmn.add(dto), RoleDTO.class);
        generateRoleAddLog(role, currentAction);
        return role;
    }

    /**
     * 如果传入了parentGuid那么将级联设置realmGuid
     *
     * @param dto
     * @return
     */
    @Override
    @Transactional
    public RoleDTO addRole(RoleDTO dto) {
        // Same steps as the audited overload, without audit text, inside a Spring transaction.
        RoleEntity parent = null;
        if (StringUtils.isNotBlank(dto.getParentGuid())) {
            parent = roleDmn.loadByGuid(dto.getParentGuid());
            dto.setRealmGuid(parent.getRealmGuid());
        }
        fieldValidateDefinitionDmn.validate(dto, roleDmn.getEntityName(), null, Arrays.asList("realmGuid"));
        return BeanHelper.copyProperties(roleDmn.add(dto), RoleDTO.class);
    }

    private String getRoleTypeNameAndMutexName(RoleDTO roleDTO){
        String typeName = roleDTO.getRoleTypeName();
        String mutexName = roleDTO.getMutexTypeName(roleDTO.getMutexType());
        return ",角色类型:[" +typeName+ "],互斥类型:["+mutexName+ "]";
    }
    /**
     * 修改角色并记录变更日志
     *
     * @param dto
     * @param currentAction
     * @return
     */
    @Override
    public Role modifyRole(Role dto, CurrentAction currentAction) {
        Role entity = roleDmn.loadByGuid(dto.getGuid());
        // The snapshot and the parent name chain are taken before modify so the audit text can
        // compare old and new values.
        RoleDTO beforeDto = BeanHelper.copyProperties(entity,RoleDTO.class);
        String parentNameChainBefore = roleDmn.getRoleNameChain(entity, false);
        entity = roleDmn.modify(dto);
        //日志记录
        StringBuffer sb = new StringBuffer(roleDmn.genBasicMessageOfModify(dto));
        String changes = BeanUtil.toChangeString(beforeDto, entity, DICTIONARY_ROLE);
        // changedBasicProps records whether anything has been written inside the brackets, so each
        // later part is preceded by a comma only when needed.
        boolean changedBasicProps = StringUtils.isNotBlank(changes);
        sb.append("详细信息：[");
        if (changedBasicProps) {
            sb.append(changes);
        }
        //处理上级角色修改
        if ((StringUtils.isNotEmpty(beforeDto.getParentGuid()))&&(!StringUtils.equals(beforeDto.getParentGuid(), entity.getParentGuid()))) {

            // Reached only when the old parent guid was non-empty and differs from the new one;
            // giving a parent to a role that had none is not described.
            String parentNameChainAfter = roleDmn.getRoleNameChain(entity, false);
            if (changedBasicProps) {
                sb.append(",");
            }
            changedBasicProps = true;
            sb.append(String.format("上级角色[%s]%s[%s]", parentNameChainBefore, "修改为", parentNameChainAfter));
        }
        //处理互斥类型
        if (beforeDto.getMutexType() != null && (!beforeDto.getMutexType().equals(entity.getMutexType()))) {
            // Logged only when the old mutex type was non-null and differs; a change from null is
            // not described.
            if (changedBasicProps) {
                sb.append(",");
            }
            sb.append(String.format("互斥类型[%s]%s[%s]", RoleDTO.translateMutexName(beforeDto.getMutexType()), "修改为", RoleDTO.translateMutexName(entity.getMutexType())));
        }
        sb.append("]");
        currentAction.setResult(sb.toString());
        return entity;
    }

    /**
     * 对于指定的角色，获取t_role中该角色可选的角色。
     *
     * @param pageIndex
     * @param pageSize
     * @param searchContent
     * @param realmGuid
     * @param memberGuid
     * @param roleTypes 查询新加角色的类型
     * @return
     */
    @Override
    public Page<Role> prepareBelongings(Integer pageIndex, Integer pageSize, String searchContent,String realmGuid, String memberGuid,List<Integer> roleTypes) {
        // The member role and all its descendants are excluded from the candidates, since joining
        // one of its own descendants would make the role a member of a role below it.
        List<Role> roleExist = this.getRolesOfRole(Arrays.asList(memberGuid), true,null);
        List<String> excludeGuids = new ArrayList<>(Arrays.asList(memberGuid));
        excludeGuids.addAll(BeanHelper.copyPropertyToList(roleExist, String.class, "guid"));

        //设置可选的角色的互斥类型为角色本身的互斥类型
        RoleEntity role = roleDmn.getByGuid(memberGuid);
        // A missing role or a null mutex type leaves 0.
        int metuxType = 0;
        if (role != null) {
            metuxType = (role.getMutexType() == null ? metuxType : role.getMutexType());
        }
        List<Role> roles = roleDmn.listByRealmGuidAndRoleTypeInAndGuidNotIn(realmGuid,roleTypes,excludeGuids);
        // Keeps roles with the same mutex type or with mutex type 0.
        this.filterByMutexType(roles, metuxType);
        Pageable pageable = PageUtil.getPageRequest(pageIndex, pageSize);
        if (StringUtils.isNotBlank(searchContent) && (!CollectionUtils.isEmpty(roles))) {
            for (int i = roles.size() - 1; i > -1; i--) {
                if (!StringUtils.contains(roles.get(i).getRoleName(), searchContent)) {
                    roles.remove(i);
                }
            }
        }
        int size = roles.size();
        // Paging here uses pageable.getPageNumber() from PageUtil, not pageIndex - 1 as in
        // getRoleChildPrepare. The total is the count after the search filter.
        roles = BeanUtil.getSubList(roles, pageable.getPageNumber(), pageable.getPageSize());
        return new PageImpl(roles, pageable, size);
    }

    /**
     * 过滤出指定互斥类型的角色以及互斥类型为0的角色
     */
    List<Role> filterByMutexType(List<Role> roles, int metuxType) {
        if (CollectionUtils.isEmpty(roles)) {
            return roles;
        }
        for (int i = roles.size() - 1; i > -1; i--) {
            Role role = roles.get(i);
            // The Integer-to-int comparison unboxes, so values are compared. Example with
            // metuxType 2: types 2 and 0 stay, while types 1 and 3 are removed.
            if (role.getMutexType() != metuxType) {
                if(role.getMutexType() != 0) {
                    roles.remove(i);
                }
            }
        }
        return roles;
    }

    /**
     * 对于指定的角色，获取该角色可选的岗位
     *
     * @param pageIndex
     * @param pageSize
     * @param roleGuid
     * @param searchContent
     * @param realmGuid
     * @return
     */
    @Override
    public Page<OrgUserDTO> getRoleStationPrepare(Integer pageIndex, Integer pageSize, String realmGuid, String roleGuid, String searchContent) {
        Pageable pageable = PageUtil.getPageRequest(pageIndex, pageSize);
        RoleEntity role = roleDmn.loadByGuid(roleGuid);
        // When the role's mutex type is 0, -1 is added to the list from MutexUtil before the
        // query.
        List<Integer> mutexes = MutexUtil.getMutexList(role.getMutexType());
        if (role.getMutexType() == 0) {
            mutexes.add(-1);
        }
        Boolean separationOfPowers = realtimeStrategySvc.getSeparationOfPowers();
        // Paging and searching happen in orgUserDmn's query; this method only adds organisation
        // names to the page it returns.
        Page<OrgUserDTO> orgUserPage = orgUserDmn.pageStationAvailableUserMembers(pageable, realmGuid, roleGuid, separationOfPowers, mutexes, searchContent);

        if (orgUserPage.hasContent()) {
            for (OrgUserDTO ouDto : orgUserPage.getContent()) {
                // For each user on the page, all their org-user rows are read and the
                // organisations' full names are joined with newlines. Users without organisations
                // keep their existing orgName. Two queries run per row.
                List<OrgUser> userOrges = orgUserDmn.listByUserGuid(ouDto.getUserGuid());
                List<Org> orges = orgDmn.findByGuids(userOrges.stream().map(OrgUser::getOrgGuid).collect(Collectors.toList()));
                if (!orges.isEmpty()) {
                    ouDto.setOrgName(orges.stream().map(Org::getFullName).collect(Collectors.joining("\n")));
                }
            }
        }
        return orgUserPage;
    }

    @Override
    public void addUserToStationRole(String roleGuid, List<String> userGuids) {
        // Adds users as member type 1 without touching station links. The event is published even
        // for an empty or null list.
        if(org.apache.commons.collections4.CollectionUtils.isNotEmpty(userGuids)) {
            for (String userGuid : userGuids) {
                this.addRoleMember(roleGuid, 1, userGuid);
            }
        }
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }

    @Override
    public void deleteUserFromStationRole(String roleGuid, List<String> userGuids) {
        // Removes both the role-member rows and the station links held by accountSvc. With an
        // empty list only the event is published.
        if (CollectionUtil.isNotEmpty(userGuids)) {
            //删除role_member关系
            roleMemberDmn.deleteMembersFromRole(roleGuid, userGuids);
            //删除与原有岗位的关系
            accountSvc.deleteStationRoles(roleGuid, userGuids);
        }
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }

    /**
     * 批量删除
     *
     * @param roleGuids
     * @param memberGuid
     */
    @Override
    public void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid) {
        roleMemberDmn.deleteRolesFromMember(roleGuids, memberGuid);
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(roleGuids));
    }


    @Override
    public void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids, CurrentAction currentAction) {
        // memberType 1 is labelled as user members and any other value as role members.
        String memberTypeName = (1 == memberType) ? "用户成员" : "角色成员";
        RoleDTO role = BeanHelper.copyProperties(roleDmn.loadByGuid(roleGuid),RoleDTO.class);
        String result = addRoleMemberDetails(memberGuids, roleGuid,memberType,true);
        currentAction.setResult("将" + memberTypeName + result + "添加到角色" +
            "[" + role.getRoleName() + "]:标识[" + roleGuid + "]");
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }

    private String addRoleMemberDetails(Collection<String> memberGuids, String roleGuid,Integer memberType,Boolean memberToRole){
        StringBuffer buffer = new StringBuffer();
        for (String memberGuid : memberGuids) {
            // memberToRole true adds each guid as a member of roleGuid. False treats each guid as
            // a role and adds roleGuid to it as the member. Example: false with guids [R1, R2] and
            // roleGuid U adds U to R1 and to R2.
            if(memberToRole){
                this.addRoleMember(roleGuid, memberType, memberGuid);
            }else{
                this.addRoleMember(memberGuid,memberType,roleGuid);
            }
            // The name is looked up as a user only when user members are being added to a role. In
            // the reverse direction the collection holds role guids, so role names are logged.
            if (memberToRole && 1 == memberType) {
                UserDTO userDTO = BeanHelper.copyProperties(userDmn.getByGuid(memberGuid),UserDTO.class);
                buffer.append("[" + userDTO.getUserName() +"]"+":标识["+memberGuid+"];");
            }else {
                RoleDTO roleDTO = BeanHelper.copyProperties(roleDmn.getByGuid(memberGuid),RoleDTO.class);
                buffer.append("[" + roleDTO.getRoleName() +"]"+":标识["+memberGuid+"];");
            }
        }
        String result = buffer.toString();
        // Trims the trailing separator, e.g. "[a]:标识[x];[b]:标识[y];" becomes "[a]:标识[x];[b]:标识[y]";
        // an empty memberGuids leaves an empty text.
        return result.substring(0, Math.max(0, result.lastIndexOf(";")));
    }

    @Override
    public void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid, CurrentAction currentAction) {
        String memberTypeName = (1 == memberType) ? "用户" : "角色";
        String result = addRoleMemberDetails(roleGuids, memberGuid,memberType,false);
        // The member's name is read after the adds, as a user or a role depending on memberType.
        String memberName = (1 == memberType) ? userDmn.getByGuid(memberGuid).getUserName() : roleDmn.getByGuid(memberGuid).getRoleName();
        currentAction.setResult("为" + memberTypeName + "[" + memberName + "]:标识[" + memberGuid + "]添加所属角色" + result);
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(roleGuids));
    }

    @Override
    public void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid, CurrentAction currentAction) {
        StringBuffer buffer = new StringBuffer();
        // Role names are read before the links are removed; guids that match no role add nothing
        // to the text.
        List<RoleDTO> roles = BeanHelper.copyProperties( roleDmn.findByGuids(roleGuids),RoleDTO.class);
        if(CollectionUtil.isNotEmpty(roles)){
            for(RoleDTO rd:roles){
                buffer.append("["+rd.getRoleName()+"]").append(":标识["+rd.getGuid()+"]").append(";");
            }
        }
        roleMemberDmn.deleteRolesFromMember(roleGuids, memberGuid);
        String result = buffer.toString();
        // Same trimming as above; an empty or unresolved roleGuids list leaves an empty text.
        result = result.substring(0, Math.max(0, result.lastIndexOf(";")));
        RoleEntity memberRole = roleDmn.getByGuid(memberGuid);
        // The member is described as a role when a role with that guid exists, otherwise as a
        // user.
        String member = memberRole != null ? "角色[" + memberRole.getRoleName() : "用户[" + userDmn.getByGuid(memberGuid).getUserName();
        currentAction.setResult("将" + member + "]:标识[" + memberGuid + "]的所属角色" + result + "删除");
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(roleGuids));
    }

    /**
     * 可认为是没有依赖关系的Org和Role分别各自从RoleMember中取得结果，最后两个结果取交集。
     */
    @Override
    public List<User> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes) {
        // Duplicates are removed in place, so the caller's collections are changed.
        BeanUtil.removeDuplicateCollection(roleGuids);
        BeanUtil.removeDuplicateCollection(orgIds);
        List<User> result = new ArrayList<>();
        // Only existing roles start the walk; if none are found the result is empty whatever
        // orgIds holds.
        List<Role> allRoles = roleDmn.findByGuids(roleGuids);
        if (CollectionUtil.isEmpty(allRoles)) {return result;}
        int roleCount = 0;
        // Each pass gathers children of the current roles in two ways: by parent guid, limited to
        // roleTypes, and as type-2 role members, which are not type-filtered. Roles already
        // collected are dropped and the rest become the next level. The walk stops when nothing is
        // new or after 21 passes.
        while (roleRecursive) {
            if (roleCount > 20) {logger.error("查询角色递归层数过多，为防止出现死循环已经终止查询");break;}
            List<Role> roles = roleDmn.listByParentGuidInAndRoleTypeIn(roleGuids, roleTypes);
            List<RoleMemberEntity> roleMembers = roleMemberDmn.findByRoleGuidInAndMemberType(roleGuids, 2);
                if (CollectionUtil.isNotEmpty(roleMembers)) {
                    for (RoleMemberEntity rm : roleMembers) {
                        Role role = roleDmn.getByGuid(rm.getMemberGuid());
                        // Duplicates between the two sources are avoided through Role equality.
                        if (role != null && ( ! roles.contains(role))) {
                            roles.add(role);
                        }
                    }
                }
            if (CollectionUtil.isEmpty(roles)) {break;}
            for (int i = roles.size() - 1; i > -1; i--) {
                if (allRoles.contains(roles.get(i))) {
                    roles.remove(i);
                }
            }

            if (CollectionUtil.isEmpty(roles)) {
                roleRecursive = false;
            }else {
                allRoles.addAll(roles);
                roleGuids = BeanUtil.slimCollection(roles, Role::getGuid);
            }
            roleCount++;
        }
        //角色下的正常用户
        List<User> roleUsers = new ArrayList<>();
        // Normal users come from the starting roles and from every role found in the walk.
        List<String> normalUserGuidsOfRoles = roleMemberDmn.listUserGuidsByRoleGuidsAndUserStates(BeanUtil.slimCollection(allRoles, Role::getGuid), Collections.singleton(1));
        if (normalUserGuidsOfRoles != null && (!normalUserGuidsOfRoles.isEmpty())) {
            roleUsers.addAll(userDmn.getUserByGuids(normalUserGuidsOfRoles));
        }
        // A null or empty orgIds skips organisation filtering and returns all role users.
        if (!CollectionUtil.isEmpty(orgIds)) {
            List<Org> allOrgs = orgDmn.findByIds(orgIds);
            int orgCount = 0;
            // The organisation walk mirrors the role walk, following children by parent id limited
            // to orgTypes under the same cap, and keeps the starting organisations.
            while (orgRecursive) {
                if (orgCount > 20) {logger.error("查询角色递归层数过多，为防止出现死循环已经终止查询");break;}
                List<Org> orgs = orgDmn.getByParentIdInAndOrgTypeIn(orgIds, orgTypes);
                if (CollectionUtil.isEmpty(orgs)) {break;}
                for (int i = orgs.size() - 1; i > -1; i--) {
                    if (allOrgs.contains(orgs.get(i))) {
                        orgs.remove(i);
                    }
                }

                if (CollectionUtil.isEmpty(orgs)) {
                    orgRecursive = false;
                } else {
                    allOrgs.addAll(orgs);
                    orgIds = BeanUtil.slimCollection(orgs, Org::getId);
                }
                orgCount++;
            }
            //角色用户与组织用户取交集，组织下无用户时不过滤
            result.addAll(roleUsers);
            // retainAll uses User equality, and the result keeps the order of the role users.
            List<User> users = orgUserDmn.listUsersByOrgGuidAndUserStateWithSort(BeanUtil.slimCollection(allOrgs, Org::getGuid), Collections.singletonList(1));
            if (CollectionUtil.isNotEmpty(users)) {
                result.retainAll(users);
            }
        }else {
            result = roleUsers;
        }

        return result;
    }

    @Override
    public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
        roleMemberDmn.deleteMembersFromRole(roleGuid, memberGuids);
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }

    @Override
    public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids, CurrentAction currentAction) {
        String memberTypeName = null;
        Boolean memberUser = null;
        StringBuffer buffer = new StringBuffer();
        // The member type for the log text is taken from the first role-member row found for any
        // of these guids, across all roles; if no row exists, memberUser stays null and the
        // role branch below runs.
        Collection<RoleMember> byMemberGuidIn = roleMemberDmn.getByMemberGuidIn(memberGuids);
        if(CollectionUtil.isNotEmpty(byMemberGuidIn)){
            for(RoleMember rm: byMemberGuidIn){
                memberTypeName = (1 == rm.getMemberType()) ? "用户" : "角色";
                memberUser = 1 == rm.getMemberType();
                break;
            }
        }
        // The member type is read before this delete, so this role's rows still count towards it.
        roleMemberDmn.deleteMembersFromRole(roleGuid, memberGuids);
        if(Boolean.TRUE.equals(memberUser)){
            List<UserDTO> users = BeanHelper.copyProperties( userDmn.getUserByGuids(memberGuids),UserDTO.class);
            if(CollectionUtil.isNotEmpty(users)){
                for(UserDTO ud:users){
                    buffer.append("["+ud.getUserName()+"]").append(":标识["+ud.getGuid()+"]").append(";");
                }
            }
        }else {
            List<RoleDTO> roles = BeanHelper.copyProperties( roleDmn.findByGuids(memberGuids),RoleDTO.class);
            if(CollectionUtil.isNotEmpty(roles)){
                for(RoleDTO rd: roles){
                    buffer.append("["+rd.getRoleName()+"]"+"：标识["+rd.getGuid()+"]").append(";");
                }
            }
        }
        String result = buffer.toString();
        // lastIndexOf returns -1 when nothing was appended, which leaves an empty text.
        result = result.substring(0, Math.max(0, result.lastIndexOf(";")));
        currentAction.setResult("将角色[" +
               roleDmn.getByGuid(roleGuid).getRoleName() + "]:标识[" + roleGuid + "]的" + memberTypeName + "成员" + result + "移除");
        this.applicationEventPublisher.publishEvent(new RoleMemberChangedEvent(Arrays.asList(roleGuid)));
    }



    /**
     * Copies one role into toRealmGuid and, depending on the flags, its ACEs, its direct user
     * members and its role-member tree. Role-member rows are collected level by level, the first
     * level re-parented onto the copy, and handed to the private overload. That overload either
     * clones the member roles and links the clones, or writes links to the original member roles.
     * No RoleMemberChangedEvent is published.
     */
    @Override
    public Role duplicateRoleWithMember(String roleGuid, boolean copyUserMemberRelation, boolean copyRoleMemberRelation, List<Integer> copyTypesOfRoleMember, boolean cloneRoleMember, final boolean recursiveCopyRoleMemberRelation, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth, String toRealmGuid) {
        List<RoleMemberDTO> roleMembers = null;
        Tree roleMemberTree = null;
        final Role srcRole = roleDmn.loadByGuid(roleGuid);
        Role copiedRole = roleDmn.clone(srcRole, toRealmGuid);
        if (copyRoleAuth) {
            // Only ACEs whose subject is the source role itself are copied to the new role.
            this.duplicateDirectSubjectAce(roleGuid, copiedRole.getGuid());
        }
        //复制用户成员
        if (copyUserMemberRelation) { //clone 用户成员关系
            List<RoleMember> userMembers = roleMemberDmn.getMembersByType(roleGuid, 1);
            // Only users in the copied role's realm are copied, since allowCrossRealm is false.
            this.copyUserMembers(copiedRole, userMembers, false);
        }
        // clone 角色成员关系
        if (copyRoleMemberRelation) {
            //第一层
            roleMembers = BeanHelper.convertList(roleMemberDmn.getMembersByType(CollectionUtil.string2StringList(roleGuid), 2, copyTypesOfRoleMember), RoleMemberDTO.class, false);
            //修改父角色
            roleMembers.forEach(roleMember -> roleMember.setRoleGuid(copiedRole.getGuid()));
            //递归查找
            if (recursiveCopyRoleMemberRelation && (!roleMembers.isEmpty())) {
                // Deeper levels are added to roleMembers with their original parent guids; only
                // the first level was re-parented onto the copy.
                List<RoleMemberDTO> tempRoleMember = new ArrayList<RoleMemberDTO>(roleMembers);
                // Walks down the role-member tree level by level; each role's members are read
                // once, so cyclic role membership ends the walk.
                Set<String> walkedRoleGuids = new HashSet<>(Arrays.asList(roleGuid));
                while(!tempRoleMember.isEmpty()) {
                    List<String> memberGuids = BeanHelper.copyPropertyToList(tempRoleMember, String.class, "memberGuid");
                    // Set.add returns false for a guid already walked, so each role's members are
                    // read once. Example: members [B, C, B] leave [B, C] when neither was walked
                    // before.
                    memberGuids.removeIf(memberGuid -> !walkedRoleGuids.add(memberGuid));
                    tempRoleMember = BeanHelper.convertList(roleMemberDmn.getMembersByType(memberGuids, 2, copyTypesOfRoleMember), RoleMemberDTO.class, false);
                    if (tempRoleMember.isEmpty()) break;
                    roleMembers.addAll(tempRoleMember);
                }
            }
        }
        if ((roleMembers != null) && (!roleMembers.isEmpty())) {
            // The extra row has role guid "-1" and the copy as member, giving the first-level
            // rows, whose role guid is now the copy's guid, a row naming the copy as member.
            RoleMemberDTO rootRoleMember = new RoleMemberDTO();
            rootRoleMember.setRoleGuid("-1");
            rootRoleMember.setMemberGuid(copiedRole.getGuid());
            roleMembers.add(rootRoleMember);
            roleMemberTree = new Tree(roleMembers);
        }
        if (roleMemberTree != null) {
            Map<String, Role> copiedRoles = new HashMap<>();
            copiedRoles.put(srcRole.getGuid(), copiedRole);
            // User members of cloned member roles are copied only when both user flags are set.
            recursiveCopyUserMemberRelation = (copyUserMemberRelation && recursiveCopyUserMemberRelation);
            // The map starts with the source role mapped to its copy, so a reference back to the
            // source inside the tree resolves to the copy.
            this.duplicateRoleWithMember(roleMemberTree, cloneRoleMember, recursiveCopyUserMemberRelation, copyRoleAuth, toRealmGuid, copiedRoles);
        }
        return copiedRole;
    }

    /**
     * 递归方式 clone 角色成员关系
     * @param roleMemberTree
     * @param cloneRoleMember
     * @param recursiveCopyUserMemberRelation
     * @param copyRoleAuth
     * @param toRealmGuid
     * @param copiedRoles : key:原角色标识 , value : 复制的新角色
     */
    private void duplicateRoleWithMember(Tree<RoleMember, String> roleMemberTree, boolean cloneRoleMember, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth, String toRealmGuid, Map<String, Role> copiedRoles) {
        // Handles one tree node per call. roleGuid is the member guid held by the node, and each
        // child becomes a member row under it. This node's rows are saved after all of its
        // children's subtrees have been processed.
        if (null == copiedRoles) copiedRoles = new HashMap<>();
        List<RoleMember> roleMembers = new ArrayList<RoleMember>();
        String roleGuid = roleMemberTree.getData().getMemberGuid();
        if (!roleMemberTree.getChildren().isEmpty()) {
            for(Tree<RoleMember, String> child : roleMemberTree.getChildren()) {
                // With cloneRoleMember, each child's source role is cloned once per batch: the map
                // reuses a clone when the same role is reached again. The clone's parent guid is
                // redirected to a copy when its parent was copied too.
                if (cloneRoleMember) {
                    RoleEntity srcRole = roleDmn.loadByGuid(child.getData().getMemberGuid());
                    Role duplicationRole = null; //本批次中复制过的角色
                    if (copiedRoles.containsKey(srcRole.getGuid())) {
                        duplicationRole = copiedRoles.get(srcRole.getGuid());
                    } else {
                        duplicationRole = roleDmn.clone(srcRole, toRealmGuid);
                        copiedRoles.put(srcRole.getGuid(), duplicationRole);
                    }
                    if (copiedRoles.containsKey(duplicationRole.getParentGuid())) duplicationRole.setParentGuid(copiedRoles.get(duplicationRole.getParentGuid()).getGuid());
                    if (copyRoleAuth) this.duplicateDirectSubjectAce(child.getData().getMemberGuid(), duplicationRole.getGuid());
                    if (recursiveCopyUserMemberRelation) {
                        List<RoleMember> userMembers = roleMemberDmn.getMembersByType(srcRole.getGuid(), 1);
                        this.copyUserMembers(duplicationRole, userMembers, false);
                    }
                    // The new row links the clone to roleGuid and keeps the old member type and
                    // sort number.
                    RoleMemberEntity entity = this.geneNewRoleMember(duplicationRole.getGuid(), roleGuid, child.getData().getMemberType(), child.getData());
                    roleMembers.add(entity);
                    // Replacing the child's data with the new row makes the child's member guid
                    // the clone's guid, so the recursive call uses the clone as roleGuid for the
                    // next level.
                    child.setData(entity);
                } else {
                    // Without cloning, rows are written only at the node whose parent key is "-1",
                    // linking the original member roles to that node's roleGuid. Deeper calls
                    // still recurse but write nothing.
                    if (StringUtil.equals(roleMemberTree.getParentKey(), "-1")) {
                        roleMembers.add(this.geneNewRoleMember(child.getData().getMemberGuid(), roleGuid, child.getData().getMemberType(), child.getData()));
                    }
                }
                this.duplicateRoleWithMember(child, cloneRoleMember, recursiveCopyUserMemberRelation, copyRoleAuth, toRealmGuid, copiedRoles);
            }
            // Saves this node's rows after BeanHelper.convertList turns them into RoleMemberEntity
            // objects.
            roleMemberDmn.save(BeanHelper.convertList(roleMembers, RoleMemberEntity.class, false));
        }
    }

    /**
     * 级联复制角色以及下级
     * @param fromRealmGuid
     * @param roleGuid
     * @param copyRoleAuth
     * @param toRealmGuid : 不输入时在原域复制
     */
    @Override
    public Role duplicateRoleWithDescendants(String fromRealmGuid, List<Integer> cloneTypesOfRole, String roleGuid, boolean copyRoleAuth, String toRealmGuid) {
        AtomicReference<RoleDTO> resultRole = new AtomicReference<RoleDTO>();
        // The source realm is loaded. The target is loaded only when given and different;
        // otherwise the copies stay in the source realm.
        realmDmn.loadByGuid(fromRealmGuid);
        if (StringUtil.isNotBlank(toRealmGuid) && (!StringUtil.equals(fromRealmGuid, toRealmGuid))) {
            realmDmn.loadByGuid(toRealmGuid);
        } else {
            toRealmGuid = fromRealmGuid;
        }
        // Only roles of cloneTypesOfRole form the tree; when there are none the method returns
        // null.
        List<RoleDTO> roles = BeanHelper.convertList(roleDmn.listByReamAndRoleTypes(fromRealmGuid, cloneTypesOfRole), RoleDTO.class, false);
        if (roles.isEmpty()) return null;
        Tree<RoleDTO, String> roleTree = new Tree<RoleDTO, String>(roles);
        // A roleGuid not in the tree leaves roleTree null, so nothing is saved and null is
        // returned.
        if (StringUtil.isNotBlank(roleGuid)) roleTree = roleTree.get(roleGuid);
        if (roleTree != null) {
            List<RoleDTO> waitCopyRole = roleTree.toDatas();
            String finalToRealmGuid = toRealmGuid;
            Tree<RoleDTO, String> finalRoleTree = roleTree;
            waitCopyRole.stream().forEach(role -> {
                Tree<RoleDTO, String> currentNode = finalRoleTree.get(role.getGuid());
                // The top copied role, and any role whose parent node is a virtual root, gets a
                // new name from genDuplicatedRoleName; other copies keep their names.
                boolean selfIsRoot = currentNode.isRoot();
                if (selfIsRoot || currentNode.getParent().isVirtualRoot()) role.setRoleName(roleDmn.genDuplicatedRoleName(role));
                String oldRoleGuid = role.getGuid();
                role.setId(null); //主键清空
                Tree<RoleDTO, String> parentNode = finalRoleTree.get(role.getParentGuid());
                if (parentNode != null && parentNode.getData() != null) role.setParentGuid(parentNode.getData().getGuid()); //父角色为null时说明上级角色在不复制范围内
                // Each copy gets a fresh UUID guid, the target realm and a cleared id, so saving
                // creates new rows. ACEs are copied under the new guid when copyRoleAuth is set.
                // Member rows are not copied by this method.
                String newRoleGuid = UUID.randomUUID().toString();
                role.setGuid(newRoleGuid);
                role.setRealmGuid(finalToRealmGuid);
                if (copyRoleAuth) this.duplicateDirectSubjectAce(oldRoleGuid, newRoleGuid);
                finalRoleTree.get(oldRoleGuid).setData(role);
                // The lambda cannot assign a local variable, so the copy of the top role is passed
                // out through the AtomicReference.
                if (selfIsRoot) resultRole.set(role);
            });
            // All copied roles are saved in one call after every guid and parent has been
            // rewritten.
            roleDmn.save(BeanHelper.convertList(waitCopyRole, RoleEntity.class, false));
        }
        return resultRole.get();
    }

    @Override
    public void changeRoleMemberSortUp(String roleGuid, String memberGuid) {
        // The member row is found by role and member guid, and its own guid is what SortUtil
        // moves; roleMemberDmn is cast to SortModifier for that.
        RoleMemberEntity rm = this.roleMemberDmn.loadByRoleGuidAndMemberGuid(roleGuid, memberGuid);
        SortUtil.up(rm.getGuid(), (SortModifier)this.roleMemberDmn);
    }

    @Override
    public void changeRoleMemberSortDown(String roleGuid, String memberGuid) {
        RoleMemberEntity rm = this.roleMemberDmn.loadByRoleGuidAndMemberGuid(roleGuid, memberGuid);
        SortUtil.down(rm.getGuid(), (SortModifier)this.roleMemberDmn);
    }

    void duplicateDirectSubjectAce(String subjectGuid, String newSubjectGuid) {
        // Copies each ACE whose subject is exactly subjectGuid. Each copy gets a new guid, a null
        // id so it is stored as a new row, and the new subject. Nothing is saved when there are no
        // ACEs.
        List<Ace> aces = aceDmn.getBySubjectGuids(Arrays.asList(subjectGuid));
        List<AceEntity> replicaAces = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(aces)) {
            for (Ace ace : aces) {
                AceEntity replicaAce = BeanHelper.copyProperties(ace, AceEntity.class);
                replicaAce.setGuid(UUID.randomUUID().toString());
                replicaAce.setId(null);
                replicaAce.setSubjectGuid(newSubjectGuid);
                replicaAces.add(replicaAce);
            }
            aceDmn.save(replicaAces);
        }
    }

    RoleMemberEntity associateNewRoleMember(RoleMember roleMember, String newRoleGuid) {
        // Unlike geneNewRoleMember, no guid is assigned here.
        RoleMemberEntity replicaMember = new RoleMemberEntity();
        replicaMember.setMemberGuid(roleMember.getMemberGuid());
        replicaMember.setMemberType(roleMember.getMemberType());
        replicaMember.setSortNo(roleMember.getSortNo());
        replicaMember.setRoleGuid(newRoleGuid);
        return replicaMember;
    }

    private void copyUserMembers(Role newRole, List<RoleMember> memberUsers, boolean allowCrossRealm) {
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(memberUsers)) {
            // Member guids are deduplicated before the user lookup; users not found add no row.
            Set userGuids = new HashSet(BeanHelper.copyPropertyToList(memberUsers, String.class, "memberGuid"));
            List<User> users = userDmn.findByGuids(userGuids);
            if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(users)) {
                List<RoleMemberEntity> newMemberUsers = new ArrayList<>();
                for (User user : users) {
                    // Users outside the new role's realm are skipped unless allowCrossRealm is
                    // set. Each kept user gets a row with its original sort number.
                    if (StringUtils.equals(user.getRealmGuid(), newRole.getRealmGuid()) || allowCrossRealm) {
                        RoleMember rm = BeanUtil.find(memberUsers, "memberGuid", user.getGuid());
                        // Passing null as memberGuid makes geneNewRoleMember take it from the old
                        // row rm.
                        RoleMemberEntity newRm = this.geneNewRoleMember(null, newRole.getGuid(), 1, rm);
                        newMemberUsers.add(newRm);
                    }
                }
                roleMemberDmn.save(newMemberUsers);
            }
        }
    }

    RoleMemberEntity geneNewRoleMember(String memberGuid, String roleGuid, Integer memberType, RoleMember oldMember) {
        RoleMemberEntity newRm = new RoleMemberEntity();
        // Blank arguments fall back to oldMember's values. Example: (null, "R2", 1, rm) keeps rm's
        // member guid and points the row at R2. The sort number is copied, and a new UUID guid is
        // set.
        if (StringUtils.isNotBlank(memberGuid)) {
            newRm.setMemberGuid(memberGuid);
        } else {
            newRm.setMemberGuid(oldMember.getMemberGuid());
        }
        if (StringUtils.isNotBlank(roleGuid)) {
            newRm.setRoleGuid(roleGuid);
        } else {
            newRm.setRoleGuid(oldMember.getRoleGuid());
        }
        newRm.setMemberType(memberType);
        newRm.setSortNo(oldMember.getSortNo());
        newRm.setGuid(UUID.randomUUID().toString());
        return newRm;
    }

    /**
     * 判断用户是否是角色的直属成员，不包括递归模式
     */
    @Override
    public boolean isUserDirectMemberOfRole(String userGuid, String roleGuid) {
        // A single existence check on the pair, with no recursion and no check of the member type.
        return roleMemberDmn.existsByMemberGuidAndRoleGuid(userGuid, roleGuid);
    }


}
