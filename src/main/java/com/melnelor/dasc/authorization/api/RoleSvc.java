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
 * Role membership and role management service.
 */
public interface RoleSvc {

    /**
     * Takes a raw Collection of roles or role guids, so nothing checks the element type at compile time.
     */
    List<User> listNormalUsersOfRole(Collection rolesOrRoleGuids);

    /**
     * Returns only member guids, not full User objects.
     */
    List<String> listNormalUserGuidsOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes);

    /**
     * Full-User version of listNormalUserGuidsOfRole, with the same filters.
     */
    List<User> listNormalUsersOfRole(Collection rolesOrRoleGuids, boolean recursive, List<Integer> childRoleTypes);

    /**
     * Takes a raw Collection and returns a raw List; callers cast the results themselves.
     */
    List getRolesOfRole(Collection rolesOrRoleGuids);

    <T> List<Role> getRolesOfRole(Collection<T> roleGuids, boolean recursive, List<Integer> childRoleTypes);

    /**
     * Returns member guids of one member type, limited to the given roles and role types.
     */
    List<String> getMemberGuidsOfRoleByType(Integer memberType, Collection<String> roleGuids, Collection<Integer> roleTypes);

    /**
     * Raw-List version of getMemberGuidsOfRoleByType, with the same filters.
     */
    List getMembersOfRoleByType(Integer memberType, Collection<String> roleGuids, Collection<Integer> roleTypes);
    /**
     * 根据角色名称获取这个角色中的正常用户
     *
     * @param roleName   角色名称
     * @param withinRole 将搜索结果限制在上述角色中。可以为null、也可以为empty。
     * @return 所有正常用户的集合
     */
    List<User> listNormalUsersOfRoleByName(String roleName, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes);

    /**
     * Guid-only version of listNormalUsersOfRoleByName.
     */
    List<String> listNormalUserGuidsOfRoleByName(String roleName, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes);

    /**
     * 根据角色guid获取其成员角色
     *
     * @param roleGuid        角色的guid
     * @param withinRoleGuids 将结果限制在这些角色中，为null时不限制
     * @return 获取的角色列表
     */
    List<Role> getRolesOfRoleByGuid(String roleGuid, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    /**
     * Role lookup by role name. The matching guid-based lookup is getRolesOfRoleByGuid.
     */
    List<Role> getRolesOfRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, List<Integer> roleTypes);

    /**
     * 根据角色guid获取用户
     *
     * @param roleGuid   角色的guid
     * @param withinRole 将结果限制在这些角色中，为null时不限制
     * @return 获取的用户列表
     */
    List<User> listNormalUsersOfRoleByGuid(String roleGuid, Collection<String> withinRole, boolean recursive, List<Integer> roleTypes);

    /**
     * Narrows the users by the org ids in addition to the role name and the roles it is limited to.
     */
    List<User> listNormalUsersOfRoleByNameAndOrgIds(String roleName, Collection<String> withinRoleGuids, boolean recursive, Collection<Integer> orgIds, List<Integer> roleTypes);

    /**
     * Also requires membership in the role called memberRoleName.
     */
    List<User> listNormalUsersOfRoleByNameAndMemberRoleByName(String roleName, Collection<String> withinRoleGuids, boolean recursive, String memberRoleName, List<Integer> roleTypes);

    /**
     * recursive also takes the orgs of the member roles at every level; orgTypes narrows the orgs.
     */
    List<Org> getOrgsOfRoleByGuids(Collection<String> roleGuids, boolean recursive, List<Integer> orgTypes);

    /**
     * 指定用户拥有的哪些角色来获取这些角色能够关联的机构
     *
     * @param roleGuids 多个 role guid(可能并不属于同一个机构)
     * @param recursive 是否递归获取成员角色
     * @param userId    用户的id
     * @param orgTypes  机构类型，为空时不过滤
     * @return 机构树
     */
    List<Org> getOrgsOfRoleByGuidsAndUserId(Collection<String> roleGuids, boolean recursive, Integer userId, List<Integer> orgTypes);

    /**
     * 获取该用户在指定的角色权限下，他获得操作权限的机构权限
     *
     * @param roleName        角色名称
     * @param withinRoleGuids 限定角色
     * @param orgId           机构id，为null时不限制机构
     * @param orgRecursive    是否包含下级机构
     * @return 机构列表
     */
    List<Org> getOrgsOfRoleByNameAndOrgById(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive);

    /**
     * Orgs of the roles with these names; recursive and orgTypes work as in getOrgsOfRoleByGuids.
     */
    List<Org> getOrgsOfRoleByName(List<String> roleNames, boolean recursive, List<Integer> orgTypes);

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
     * 判断一个用户是否在某名称的角色或其子角色中。
     *
     * @param roleName 角色名称
     * @param userGuid 用户GUID
     * @return 是否在
     */
    boolean isUserInRoleByName(String roleName, String userGuid);

    /**
     * Same check as the String overload, but takes a User object.
     */
    boolean isUserInRoleByName(String roleName, User user);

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
     * 获取机构关联的角色及其成员角色
     *
     * @param orgIds          机构的id集合
     * @param withinRoleGuids 将结果限制在这些角色中，为null时不限制
     * @param recursive       是否递归子角色
     * @return 角色列表
     */
    List<Role> getRolesOfOrgByIds(Collection<Integer> orgIds, Collection<String> withinRoleGuids, boolean recursive);

    /**
     * 获取这个成员拥有的所有角色集合，适用于动静相结合静态角色列表的生成。
     *
     * @param memberType 成员类型，1=用户，2=角色
     * @param memberId   成员id或guid
     */
    List<Role> getRoleOfMemberById(Integer memberType, Object memberId, boolean recursive, List<Integer> roleTypes);

    /**
     * 获取成员的所有角色,包括静态角色和通过机构获得的
     *
     * @param memberType 成员类型，1=用户，2=角色
     * @param memberId   成员id
     * @param roleName   角色名称，为空时不过滤
     * @return 成员的所有角色
     */
    List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, String roleName, List<Integer> roleTypes);

    /**
     * 获取本域可用的所有角色和或该应用的域功能权限下能扮演的角色.
     *
     *
     * @param memberType       成员类型，1=用户，2=角色
     * @param memberId         成员id
     * @param withinRoleGuids  限制角色guid集合
     * @param withoutRoleGuids 排除角色guid集合
     * @param recursive        是否递归获取所属角色
     * @param roleTypes        角色类型，为空时不过滤
     * @return 该用户该域下的所有角色
     */
    List<Role> getRolesOfMemberById(Integer memberType, Integer memberId, Collection<String> withinRoleGuids, Collection<String> withoutRoleGuids, boolean recursive, List<Integer> roleTypes);

    /**
     * 角色分页预处理器
     *
     * @param pageIndex     页码
     * @param pageSize      每页的元素数量
     * @param roleGuid      角色guid
     * @param searchContent 查询内容
     * @param memberType    成员类型，1=用户，2=角色
     * @param roleTypes     查询成员为角色的角色类型
     * @param realmGuid     域guid
     * @return 返回分页规则
     */
    Page getRoleChildPrepare(Integer pageIndex, Integer pageSize, String roleGuid, String searchContent, int memberType, List<Integer> roleTypes, String realmGuid);

    /**
     * The CurrentAction carries the acting user; the other role-deletion and role-editing methods
     * take it the same way.
     */
    void deleteRoleByGuid(String roleGuid, CurrentAction currentAction);

    /**
     * Deletes several roles in one call, each by guid.
     */
    void deleteRolesByGuids(List<String> roleGuids, CurrentAction currentAction);

    /**
     * Adds a role and records the acting user.
     */
    RoleDTO addRole(RoleDTO dto, CurrentAction currentAction);

    /**
     * Adds a role without an acting user.
     */
    RoleDTO addRole(RoleDTO dto);

    /**
     * Saves changes to a role and records the acting user.
     */
    Role modifyRole(Role dto, CurrentAction currentAction);

    /**
     * @param realmGuid  域的guid
     * @param memberGuid 成员角色的guid
     * @param roleTypes  可选角色的类型
     */
    Page<Role> prepareBelongings(Integer pageIndex, Integer pageSize, String searchContent, String realmGuid, String memberGuid, List<Integer> roleTypes);

    /**
     * 列举可添加到岗位角色的用户
     *
     * @param pageIndex     第几页
     * @param pageSize      每页元素数量
     * @param realmGuid     域的guid
     * @param roleGuid      角色guid
     * @param searchContent 用户名字或登录名
     * @return 可添加的用户（岗位）
     */
    Page<OrgUserDTO> getRoleStationPrepare(Integer pageIndex, Integer pageSize, String realmGuid, String roleGuid, String searchContent);

    /**
     * 给静态的角色添加用户guid
     *
     * @param roleGuid  角色的guid
     * @param userGuids 用户guid集合
     */
    void addUserToStationRole(String roleGuid, List<String> userGuids);

    /**
     * 删除静态角色中的某用户
     *
     * @param roleGuid  角色guid
     * @param userGuids 用户guid集合
     */
    void deleteUserFromStationRole(String roleGuid, List<String> userGuids);

    /**
     * 复制role及其后代角色到目标域去.
     *
     * @param fromRealmGuid    来源域guid
     * @param cloneTypesOfRole 要复制的角色类型
     * @param roleGuid         要复制的角色guid，为空时复制来源域下全部角色
     * @param copyRoleAuth     是否复制角色权限
     * @param toRealmGuid      目标域guid，为空时复制到来源域
     * @return 复制成功生成的新role
     */
    Role duplicateRoleWithDescendants(String fromRealmGuid, List<Integer> cloneTypesOfRole, String roleGuid, boolean copyRoleAuth, String toRealmGuid);

    /**
     * 复制role到新domain去.
     *
     * @param roleGuid                        要复制的角色guid。
     * @param copyUserMemberRelation          是否复制用户成员关系
     * @param copyRoleMemberRelation          是否复制角色成员关系
     * @param copyTypesOfRoleMember           复制角色成员关系时角色的类型
     * @param cloneRoleMember                 是否克隆角色成员
     * @param recursiveCopyRoleMemberRelation 是否递归复制角色成员关系
     * @param recursiveCopyUserMemberRelation 是否递归复制角色成员的用户成员
     * @param copyRoleAuth                    是否复制角色权限
     * @param toRealmGuid                     目标域guid
     * @return 复制成功生成的新role
     */
    Role duplicateRoleWithMember(String roleGuid, boolean copyUserMemberRelation, boolean copyRoleMemberRelation, List<Integer> copyTypesOfRoleMember, boolean cloneRoleMember, boolean recursiveCopyRoleMemberRelation, boolean recursiveCopyUserMemberRelation, boolean copyRoleAuth, String toRealmGuid);

    /**
     * Moves a member one place up in the role's member order.
     */
    void changeRoleMemberSortUp(String roleGuid, String memberGuid);

    /**
     * Moves a member one place down in the role's member order.
     */
    void changeRoleMemberSortDown(String roleGuid, String memberGuid);

    /**
     * Removes members by their guids and records the acting user.
     */
    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids, CurrentAction currentAction);

    /**
     * Removes one member from several roles.
     */
    void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid);

    /**
     * Same as the three-argument addMembersToRole, but also records the acting user.
     */
    void addMembersToRole(String roleGuid, Integer memberType, Collection<String> memberGuids, CurrentAction currentAction);

    /**
     * Same as addRolesToMember, but also records the acting user.
     */
    void addRolesToMember(Collection<String> roleGuids, Integer memberType, String memberGuid, CurrentAction currentAction);

    /**
     * Same as the two-argument deleteRolesFromMember, but also records the acting user.
     */
    void deleteRolesFromMember(Collection<String> roleGuids, String memberGuid, CurrentAction currentAction);

    /**
     * 指定身份可以获取所有拥有这个角色的用户，以及用户所在机构的域id。
     * 再通过域id查找拥有相应功能的角色，以及角色所在机构。1-域  2->机构
     * 域id--->机构--->>角色；用户-->机构-->角色作为条件的合并；为了快的查询。
     *
     * @param roleGuids       （一个或者多个角色分配的guid）
     * @param roleRecursive   （是否包括子角色）
     * @param roleTypes       （子角色的类型）
     * @param orgIds          机构id，
     */
    List<User> listNormalUsersOfRolesFilterByOrgIds(Collection<String> roleGuids, boolean roleRecursive, List<Integer> roleTypes, Collection<Integer> orgIds, boolean orgRecursive, List<Integer> orgTypes);

    /**
     * Removes members without an acting user.
     */
    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

    /**
     * True only for direct membership; child roles are not counted.
     */
    boolean isUserDirectMemberOfRole(String userGuid, String roleGuid);
}
