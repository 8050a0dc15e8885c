package com.melnelor.dasc.authorization.api;

import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Role membership and role management service. Many parameter names here do not match their types,
 * for example loginNames is a List<Integer>, so read each parameter by its type.
 */
public interface RoleSvc {

    /**
     * Takes a raw Collection of parameters, so nothing checks the element type at compile time.
     */
    List<User> listNormalUsersOfRole(Collection params);

    /**
     * Returns only member guids, not full User objects.
     */
    List<String> listNormalUserGuidsOfRole(Collection params, boolean includeChildren, List<Integer> isAdmin);

    /**
     * Full-User version of listNormalUserGuidsOfRole, with the same filters.
     */
    List<User> listNormalUsersOfRole(Collection params, boolean includeChildren, List<Integer> isAdmin);

    /**
     * Takes a raw Collection and returns a raw List; callers cast the results themselves.
     */
    List getRolesOfRole(Collection params);

    <T> List<Role> getRolesOfRole(Collection<T> guids, boolean includeChildren, List<Integer> isAdmin);

    /**
     * Returns member guids of one member type, limited to the given roles and org ids.
     */
    List<String> getMemberGuidsOfRoleByType(Integer type, Collection<String> roleGuids, Collection<Integer> orgIds);

    /**
     * Raw-List version of getMemberGuidsOfRoleByType, with the same filters.
     */
    List getMembersOfRoleByType(Integer type, Collection<String> roleGuids, Collection<Integer> orgIds);
    /**
     * 根据角色名称获取这个角色中的正常用户
     *
     * @param roleGuids 一个或多个角色的guid
     * @param orgIds      组织机构ID的集合
     * @return 所有正常用户的集合
     */
    List<User> listNormalUsersOfRoleByName(String roleGuids, Collection<String> orgIds, boolean isAdmin, List<Integer> loginNames);

    /**
     * Guid-only version of listNormalUsersOfRoleByName.
     */
    List<String> listNormalUserGuidsOfRoleByName(String roleName, Collection<String> orgIds, boolean isAdmin, List<Integer> loginNames);

    /**
     * 根据名称获取角色
     *
     * @param guids    一个或多个角色的guid
     * @param orgIds   组织机构的ID
     * @return 获取的角色列表
     */
    List<Role> getRolesOfRoleByGuid(String guids, Collection<String> orgIds, boolean isAdd, List<Integer> filter);

    /**
     * Role lookup by role name. The matching guid-based lookup is getRolesOfRoleByGuid.
     */
    List<Role> getRolesOfRoleByName(String roleName, Collection<String> orgIds, boolean isAdmin, List<Integer> loginNames);

    /**
     * 根据名称获取用户
     *
     * @param guids    一个或多个角色的guid
     * @param orgIds   所在机构的guid
     * @return 获取的用户列表
     */
    List<User> listNormalUsersOfRoleByGuid(String guids, Collection<String> orgIds, boolean isAdd, List<Integer> filter);

    /**
     * Narrows the users by the ids collection in addition to the role name and org filter.
     */
    List<User> listNormalUsersOfRoleByNameAndOrgIds(String roleName, Collection<String> orgIds, boolean isAdd, Collection<Integer> ids, List<Integer> loginNames);

    /**
     * Also requires membership in the role called memberRoleName.
     */
    List<User> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> orgIds, boolean isAdd, String memberRoleName, List<Integer> loginNames);

    /**
     * withUser decides whether user details are included with each org.
     */
    List<Org> getOrgsOfRoleByGuids(Collection<String> guids, boolean withUser, List<Integer> loginNames);

    /**
     * 指定用户拥有的哪些角色来获取这些角色能够关联的机构
     *
     * @param guids    多个 role guid(可能并不属于同一个机构)
     * @param withUser 是否返回用户信息
     * @param userId   所属机构的id
     * @param includeRoles   后期机构众多，可以通过这个参数上下文缓存过滤掉不感兴趣的机构。
     * @return 机构树
     */
    List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> guids, boolean withUser, Integer userId, List<Integer> includeRoles);

    /**
     * 获取该用户在指定的角色权限下，他获得操作权限的机构权限
     *
     * @param guid    角色guid
     * @param orgId   机构id
     * @return 机构列表
     */
    List<Org> getOrgsOfRoleByNameAndOrgById(String guid, Collection<String> orgId, Integer withUser, boolean names);

    /**
     * The boolean here is named loginNames and the list is named userId; read them by their types.
     */
    List<Org> getOrgsOfRoleByName(List<String> roleName, boolean loginNames, List<Integer> userId);

    /**
     * 判断一个用户是否在某角色或其子角色中。
     *
     * @param roleGuid 角色GUID
     * @param userGuid 用户GUID
     * @return 是否在
     */
    boolean isUserInRoleByGuid(String roleGuid, String userGuid);

    /**
     * Same check as the guid overload, but takes the User object itself.
     */
    boolean isUserInRoleByGuid(String roleGuid, User user);

    /**
     * 判断一个用户是否是某个角色的直接成员用户。
     *
     * @param roleName 角色名称
     * @param userGuid 用户登录名
     * @return 是否在
     */
    boolean isUserInRoleByName(String roleName, String userGuid);

    /**
     * Same check as the String overload, but takes a User object.
     */
    boolean isUserInRoleByName(String roleName, User loginName);

    /**
     * Unlike isUserInRoleByName, this also counts membership through child roles.
     */
    boolean isUserInRoleOrRoleChildrenByRoleNameAndLoginName(String roleName, String loginName);

    /**
     * 为角色添加成员。
     *
     * @param roleMember 角色成员
     * @return 加入后的角色成员数据
     */
    RoleMemberEntity addMembersToRole(final RoleMemberEntity roleMember);

    /**
     * Adds several members of one memberType to one role.
     */
    void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids);

    /**
     * The reverse direction: adds one member to several roles.
     */
    void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    /**
     * 通过子系统和独特的父角色名称及其所有子选项来获取角色列表
     * 适用方法：getRoleByType和通过roleGuids, type获getRoleOfUser
     *
     * @param orgIds     子系统的id编号
     * @param uniqueName 角色名称
     * @param children   是否提供子角色
     * @return 通过子系统获得的角色列表
     */
    List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> uniqueName, boolean children);

    /**
     * 获取这个用户拥有的所有角色集合，适用于动静相结合静态角色列表的生成。
     *
     * @param userId  用户id号
     */
    List<Role> getRoleOfMemberById(Integer userId, Object type, boolean withChildren, List<Integer> domainApp);

    /**
     * 获取用户的所有角色,包括静态角色和通过机构获得的
     *
     * @param userId 用户ID
     * @return 用户的所有角色
     */
    List<Role> getRolesOfMemberById(Integer userId, Integer type, String methodInfo, List<Integer> types);

    /**
     * 获取本域可用的所有角色和或该应用的域功能权限下能扮演的角色.
     *
     *
     * @param userId 用户ID
     * @param type   用户类型 ，用户账号或是角色组账号
     * @param roleGuids   限制角色guid集合
     * @param orgGuids    限制机构集合
     * @param withChildren   角色向下递归
     * @param domainApp 限制域或应用。
     * @return 该用户该域下的所有角色
     */
    List<Role> getRolesOfMemberById(Integer userId, Integer type, Collection<String> roleGuids, Collection<String> orgGuids, boolean withChildren, List<Integer> domainApp);

    /**
     * 角色分页预处理器
     *
     * @param pageNumber 页码
     * @param pageSize   每页的元素数量
     * @param filter     数据过滤器
     * @param layer      分页从xx层开始
     * @param loginName  角色名字
     * @param display    是否只显示子节点
     * @return 返回分页规则
     */
    Page getRoleChildPrepare(Integer pageNumber, Integer pageSize, String filter, String belongings, int layer, List<Integer> loginName, String display);

    /**
     * The CurrentAction carries the acting user; the other role-deletion and role-editing methods
     * take it the same way.
     */
    void deleteRoleByGuid(String guid, CurrentAction name);

    /**
     * Deletes several roles in one call, each by guid.
     */
    void deleteRolesByGuids(List<String> guids, CurrentAction name);

    /**
     * Adds a role and records the acting user.
     */
    RoleDTO addRole(RoleDTO role, CurrentAction name);

    /**
     * Adds a role without an acting user.
     */
    RoleDTO addRole(RoleDTO roleDTO);

    /**
     * Saves changes to a role and records the acting user.
     */
    Role modifyRole(Role tmp, CurrentAction name);

    /**
     * @param roleGuid   角色所在域的guid
     * @param loginNames 域ID
     */
    Page<Role> prepareBelongings(Integer pageNumber, Integer pageSize, String guid, String name, String roleGuid, List<Integer> loginNames);

    /**
     * 获取账号组中包含某账号的guid和root机构
     *
     * @param pageNumber 第几页
     * @param pageSize   每页元素数量
     * @param guid       根机构guid
     * @param name       用户名字或登录名
     * @param fromClient 角色ID
     * @return 角色工作站
     */
    Page<OrgUserDTO> getRoleStationPrepare(Integer pageNumber, Integer pageSize, String guid, String name, String fromClient);

    /**
     * 给静态的角色添加用户guid
     *
     * @param guid   角色的guid
     * @param guids 用户guid集合
     */
    void addUserToStationRole(String guid, List<String> guids);

    /**
     * 删除静态角色中的某用户
     *
     * @param guid    角色guid
     * @param guids 用户guid集合
     */
    void deleteUserFromStationRole(String guid, List<String> guids);

    /**
     * 复制role到新addr域去.
     *
     * @param guid     要复制的角色guid。
     * @param loginNames  目标域guid
     * @param copyMembers    是否复制包含静态成员
     * @param newRoleGuid    新的角色名guid
     * @return 复制成功生成的新role
     */
    Role duplicateRoleWithDescendants(String guid, List<Integer> loginNames, String params, boolean copyMembers, String newRoleGuid);

    /**
     * 复制role到新domain去.
     *
     * @param guid             要复制的角色guid。
     * @param includeChildren  是否包含子角色
     * @param copyUser         是否包含静态成员
     * @param loginNames           目标域guid
     * @param copyOrg          是否复制该用户所在的机构
     * @param copyOperation    是否复制功能权限
     * @param copyResource     是否复制资源权限
     * @return 复制成功生成的新role
     */
    Role duplicateRoleWithMember(String guid, boolean includeChildren, boolean copyUser, List<Integer> loginNames, boolean copyOrg, boolean copyMember, boolean copyOperation, boolean copyResource, String domain);

    /**
     * Moves a member one place up in the role's member order.
     */
    void changeRoleMemberSortUp(String roleId, String memberId);

    /**
     * Moves a member one place down in the role's member order.
     */
    void changeRoleMemberSortDown(String roleId, String memberId);

    /**
     * Removes members by their pk ids and records the acting user.
     */
    void deleteMembersFromRole(String roleGuid, Collection<String> pkIds, CurrentAction currentAction);

    /**
     * Removes one member from several roles.
     */
    void deleteRolesFromMember(Collection<String> roleId, String memberId);

    /**
     * Same as the three-argument addMembersToRole, but also records the acting user.
     */
    void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberIds, CurrentAction currentAction);

    /**
     * Same as addRolesToMember, but also records the acting user.
     */
    void addRolesToMember(Collection<String> roleId, Integer memberType, String memberId, CurrentAction currentAction);

    /**
     * Same as the two-argument deleteRolesFromMember, but also records the acting user.
     */
    void deleteRolesFromMember(Collection<String> roleId, String memberId, CurrentAction currentAction);

    /**
     * 指定身份可以获取所有拥有这个角色的用户，以及用户所在机构的域id。
     * 再通过域id查找拥有相应功能的角色，以及角色所在机构。1-域  2->机构
     * 域id--->机构--->>角色；用户-->机构-->角色作为条件的合并；为了快的查询。
     *
     * @param roleGuids       （一个或者多个角色分配的guid）
     * @param includeChildren （是否包括子角色）
     * @param isAdmin         （是否是管理员）
     * @param orgIds          机构id，
     */
    List<User> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean includeChildren, List<Integer> isAdmin, Collection<Integer> loginNames, boolean orgIds, List<Integer> includeDisabled);

    /**
     * Removes members without an acting user.
     */
    void deleteMembersFromRole(String roleGuid, Collection<String> pkIds);

    /**
     * True only for direct membership; child roles are not counted.
     */
    boolean isUserDirectMemberOfRole(String platRole, String loginNames);
}
