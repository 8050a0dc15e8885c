package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.AppBase;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Service for functions, operations, app registration and role membership checks.
 */
public interface AuthorizationSvc {
    /**
     * 为Function新增一个操作。这属于非功能相关的规则，所以不对外开放
     *
     * @param operation 新的操作
     * @return 返回新的操作实例
     */
    OperationDTO saveOperation(OperationDTO operation);


    /**
     * 添加一个功能节点
     *
     * @param func 新增功能的属性
     * @return 返回新增结果
     */
    Function addFunction(Function func);

    /**
     * 修改一个功能节点
     *
     * @param fromClient 用户通过修改项所填写的值
     * @return 返回修改结果
     */
    Function modifyFunction(Function fromClient);

    /**
     * 添加、修改功能的元数据：默认的父功能、内部类型、域、可选的父功能和互斥类型
     *
     * @param appGuid      应用guid
     * @param functionGuid 修改的功能guid，它及其下级功能不可选为父功能
     * @param parentGuid   默认的父功能guid
     * @return 返回元数据的JSON
     */
    String prepareFunction(String appGuid, String functionGuid, String parentGuid);

    /**
     * 查询某个功能的子功能
     *
     * @param parentGuid    父功能的GUID
     * @param childrenLevel 查询下级的层级，0-所有层级
     * @param containSelf   是否包含父功能本身
     * @param appGuid       应用guid，为空时不按应用过滤
     * @return 返回子功能树
     */
    List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf, String appGuid);

    /**
     * 安全相关控台使用，检测新添加的应用配置是否合法，合法则添加
     * 对应应用在注册信息表和应用（功能）表中都添加信息
     *
     * @param appBase appBase
     */
    AppBase addAppBase(CurrentAction currentAction, AppBase appBase);

    /**
     * 安全相关控台使用，修改已有的应用(功能)配置并保存
     *
     * @param appBase appBase
     */
    AppBase modifyAppBase(CurrentAction currentAction, AppBase appBase);


    /**
     * 安全相关控台使用，根据信系统Guid删除对应系统下的所有应用，以及应用下面对应的所有功能
     * 注：删除一个系统下的所有应用时，先把系统下的应用及应用下的功能和权限等信息都删除，然后把该系统下的应用放入应用回收站
     */
    void deleteAppByGuid(CurrentAction currentAction, String guid);
    /**
     * 通过应用Guids删除应用，作用同删除一个系统下的所有应用
     */
    void deleteAppByGuids(CurrentAction currentAction, List<String> guids);

    /**
     * 根据指定名称查询角色。
     * 许多功能的授权需要明确授权到某个角色而非角色组,故提供此接口直接加载指定名称的角色。
     *
     * @param name 要加载的角色名称。
     * @return 返回附带GUID信息的角色
     */
    RoleDTO getRoleByName(String name);

    /**
     * 搜索指定角色组下的角色。
     * 查询范围可以包括根角色，但不包括更深层级的子角色，也就是说不进行递归查询。用于新建或移动某个角色时，要求选择现有的角色或角色组作为新的父角色。
     *
     * @param pageIndex  指定所需要的页码，从1开始。
     * @param pageSize   指定每页容量。
     * @param type       角色类型。
     * @param condition  查询关键字，可以为null或''
     * @param realmGuids 要查询的域guid集合
     * @return 返回符合条件的角色分页结果
     */
    Page<RoleDTO> searchRole(int pageIndex, int pageSize, Integer type, String condition, Collection<String> realmGuids);

    /**
     * 将用户直接加入到角色中。禁止调用此方法
     *
     * @param roleGuid 要加入的角色ID。
     * @param userIds  要加入的用户IDs。
     */
    @Deprecated
    void addUsersToRole(String roleGuid, Collection<Integer> userIds);

    /**
     * 将用户直接从角色中剔除，不涉及更深层次的角色。禁止调用此方法
     *
     * @param roleGuid 要剔除的角色ID。
     * @param userIds  要剔除的用户IDs。
     */
    @Deprecated
    void deleteUsersFromRole(String roleGuid, Collection<Integer> userIds);

    /**
     * 判断某个用户是否属于指定的角色。用户属于该角色即可，不考虑是不是该角色的直接成员。
     *
     * @param roleGuid 要检查的角色guid。
     * @param userId   要检查的用户ID。
     * @return 如果用户属于该角色返回true，否则false
     */
    boolean isUserByIdInRoleByGuid(String roleGuid, Integer userId);

    /**
     * 判断某个用户是否属于指定的角色名称。用户属于该角色即可，不考虑是不是该角色的直接成员。
     *
     * @param roleName 要检查的角色名称。
     * @param userId   要检查的用户ID。
     * @return 如果用户属于该角色返回true，否则false
     * @see #isUserByIdInRoleByGuid(String, Integer)
     */
    boolean isUserByIdInRoleByName(String roleName, Integer userId);

    /**
     * 判断某个用户是否属于指定的角色。用户属于该角色即可，不考虑是不是该角色的直接成员。
     *
     * @param roleGuid  要检查的角色guid。
     * @param loginName 要检查的用户登录名。
     * @return 如果用户属于该角色返回true，否则false
     * @see #isUserByIdInRoleByGuid(String, Integer)
     */
    boolean isUserByLoginNameInRoleByGuid(String roleGuid, String loginName);

    /**
     * 判断某个用户是否属于指定的角色名称。用户属于该角色即可，不考虑是不是该角色的直接成员。
     *
     * @param roleName  要检查的角色名称。
     * @param loginName 要检查的用户登录名。
     * @return 如果用户属于该角色返回true，否则false
     * @see #isUserByIdInRoleByGuid(String, Integer)
     */
    boolean isUserByLoginNameInRoleByName(String roleName, String loginName);

    /**
     * 获取指定多个角色下的所有成员的相关信息，返回管理机构，用户和角色树。
     *
     * @param roleName        要获取成员的角色名称。
     * @param orgId           查询范围之内的成员必须要归属的机构ID。一个用户只能隶属一个机构，所以这里只需要一个机构ID
     * @param resultMode      1-用户+机构，2-角色+机构，3-用户+角色+机构
     * @return 树状结构的管理机构，用户和角色
     */
    List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String roleName, Collection<String> withinRoleGuids, Integer orgId, boolean orgRecursive, int resultMode);

    /**
     * Returns the roles of the given realms (a null guid stands for the public roles), narrowed by
     * role types.
     */
    List<RoleDTO> getRolesOfRealms(List<String> realmGuids, List<Integer> roleTypes);

    /**
     * 对资源中的所有guid添加对应的赋权信息
     */
    Boolean addAuth(int subjectType, String subjectGuid, String resourceGuid, int resourceType);

    /**
     * 删除用户的操作权限
     *
     * @param subjectGuid 角色guid
     * @return 删除成功为true，否则false
     */
    Boolean delAuth(String subjectGuid, String resourceGuid);

    /**
     * 通过角色和子系统获取对应的功能权限
     * @param roleGuid 角色guid
     * @return 功能列表
     */
    List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid);

    /**
     * 复制role，根据info.properties的限制配置可复用于指定的相应orgIds中
     *
     * @param roleGuid        要复制的role的guid
     * @param memberSystem    是否复制系统角色成员
     * @param memberStation   是否复制岗位角色成员
     * @param allowCrossRealm 已失效
     * @param newRealmGuid    目标域guid，为null时复制到原域
     * @return 复制成功生成的新role
     * @deprecated 此方法已过期，禁止再调用。
     */
    @Deprecated
    RoleDTO duplicateRole(String roleGuid, boolean memberSystem, boolean memberStation, boolean allowCrossRealm, String newRealmGuid);

    /**
     * 复制role，根据info.properties的限制配置可复用于指定的相应orgIds中
     *
     * @param roleGuid          要复制的role的guid
     * @param dupRoleTypes      复制的角色成员类型，1-系统角色，2-岗位角色
     * @param ifCreateNewMember 是否克隆角色成员
     * @param ifDupUser         是否复制用户成员
     * @param ifDupAuth         是否复制权限
     * @return 复制成功生成的新role
     */
    RoleDTO duplicateRole(String roleGuid, List<Integer> dupRoleTypes, boolean ifCreateNewMember, boolean ifDupUser, boolean ifDupAuth);

    /**
     * 查询指定应用指定功能菜单及其以下所有子菜单的信息
     * @param appGuid 应用guid
     * @param readOnly true时只返回只读的功能
     */
    List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean readOnly);
}
