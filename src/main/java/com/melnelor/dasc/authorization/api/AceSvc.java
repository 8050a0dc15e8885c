package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.Realm;
import com.melnelor.dcc.security.api.authorization.Resource;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * 权限相关服务
 *
 * @see Ace
 */
public interface AceSvc {
    /**
     * 权限来源，目前用于标记直接赋予的权限
     */
    String AUTH_SRC_USER_SELF = "直接权限";

    /**
     * 已认证用户的guid
     */
    String AUTHENTICATIED_USERS_ROLE_GUID = "C1752055-CA52-48D3-B858-9639BDE13B20";
    /**
     * 已认证用户的名称
     */
    String AUTHENTICATIED_USERS_ROLE_NAME = "已认证用户";
    /**
     * 空字符串，用于authSrc时，给Ace中空字符串的标记，防止null
     */
    String EMPTY_STRING = "";


    /**
     * 清除指定用户的所有权限。当其所在的Role或Org的权限发生变化时，为保证一致性，应该调用此方法
     *
     * @param loginName 用户的登录名
     */
    void clearUserPermissions(String loginName);

    /**
     * 查询用户的URL权限
     *
     * @param loginName 用户登录名
     * @return 用户的所有URL权限的集合
     */
    Set<String> getUrlPermissionsOfUserByLoginName(String loginName);
    /**
     * 添加用户的某项权限。
     *
     * @param subjectType      主体类型。1-角色，2-用户
     * @param subjectGuid      用户（或角色）guid。
     * @param resourceGuid     资源guid。拥有权限的资源
     * @param resourceType     资源类型。1-功能
     * @param operationGuid    操作guid。
     * @return 赋权成功生成的Ace
     * @see Ace
     */
    Ace add(int subjectType,String subjectGuid, String resourceGuid,int resourceType,String operationGuid);


    /**
     * 添加用户的某项权限。
     *
     * @param realmGuid        受管域guid，为空时取主体所在的域
     * @param subjectType      主体类型。1-角色，2-用户
     * @param subjectGuid      用户（或角色）guid。
     * @param resourceGuid     资源guid。拥有权限的资源
     * @param resourceType     资源类型。1-功能
     * @return 赋权成功生成的Ace
     * @see Ace
     */
    Ace add(String realmGuid,int subjectType, String subjectGuid, String resourceGuid, int resourceType);

    /**
     * 设置一个主体在应用中的资源权限
     * @param appGuid 应用GUID
     * @param realmGuid 受管域GUID
     * @param subjectType 主体类型：1-角色，2-用户
     * @param subjectGuid 主体guid
     * @param resourceType 资源类型
     * @param resourceGuids 授予的资源GUID集合，其余的权限被收回
     * @return 新增的Ace列表
     */
    List<Ace> authorize(CurrentAction currentAction, String appGuid, String realmGuid, int subjectType, String subjectGuid, int resourceType, List<String> resourceGuids);

    /**
     * 设置一个资源授予的主体
     * @param currentAction 赋权用户信息
     * @param realmGuid 受管域GUID
     * @param subjectType 主体类型：1-角色，2-用户
     * @param subjectGuids 被授权的主体guid的集合，其余的主体被收回权限
     * @param resourceType 资源类型
     * @param resourceGuid 资源GUID
     * @return 新增的Ace列表
     */
    List<Ace> authorize(CurrentAction currentAction, String realmGuid, int subjectType, List<String> subjectGuids, int resourceType, String resourceGuid);

    /**
     * 删除用户的某项权限。
     *
     * @param subjectGuid           用户（或角色）guid。
     * @param resourceGuid          资源guid。拥有权限的资源
     * @return 被删除的Ace
     * @see Ace
     */
    Ace delete(String subjectGuid,String resourceGuid);

    /**
     * 通过用户和资源获取Ace，这是最细粒度的查询，无法更具体。常用API
     *
     * @param subjectGuid      用户guid
     * @param resourceGuid      资源guid
     */
    List<Ace> getByUserGuidAndResourceGuid(String subjectGuid, String resourceGuid);
    /**
     * 通过角色和资源类型获取Ace
     *
     * @param subjectGuid         角色guid
     * @param resourceType      资源类型
     * @return 获取到的Ace
     */
    List<Ace> getByRoleGuidAndResourceType(String subjectGuid, int resourceType);


    /**
     * 通过用户和资源类型获取Ace
     *
     * @param loginName 用户登录名
     * @param resourceType  资源类型
     * @return 获取到的Ace
     */
    List<Ace> getByUserNameAndResourceType(String loginName, int resourceType);

    /**
     *
     * 获取拥有的所有Ace，这是最粗粒度的查询，无法再高。
     *
     * @param loginName 用户登录名
     * @return 获取到的Ace
     */
    List<Ace> getByLoginName(String loginName);

    /**
     * 获取用户所拥有的所有Application功能权限。
     *
     * @param loginName 用户登录名
     * @return 用户所拥有的所有Application功能权限
     */
    Set<Function> getPermissionsByLoginName(String loginName);

    /**
     * 通过用户（或角色）获取用户可以访问的Realm。
     *
     * @param loginName 用户（或角色）登录名
     * @return 可访问的Realm
     */
    List<Realm> getRealmsByLoginName(String loginName);

    /**
     * 获取用户拥有的所有资源。
     *
     * @param user 用户
     * @param resourceType 资源类型
     * @return 用户可以访问的所有资源
     */
    Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid);

    /**
     * 根据用户guid获取用户拥有的所有资源。
     *
     * @param userGuid 用户guid
     * @param resourceType 资源类型
     * @return 用户可以访问的所有资源
     */
    Set getResourcesOfUserByGuid(String userGuid,int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid);

    /**
     * 获取用户拥有的所有资源。
     *
     * @param loginName    用户登录名。
     * @param resourceType 资源类型。1-功能，其他类型返回空
     * @param internalTypes 功能的内部类型。1-菜单，2-按钮，null-所有
     * @param parentResourceGuid 父资源guid，""-从顶级资源开始
     * @param level 向下查询的层级，0-所有层级
     * @param hasSelf 是否包含父资源本身
     * @param appGuid 应用guid
     * @return 用户可以访问的所有资源
     */
    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType,List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid);
    /**
     * 获取角色拥有的所有资源。
     *
     * @param resourceType    资源类型。1-功能，其他类型返回空
     * @param internalTypes 功能的内部类型。1-菜单，2-按钮，null-所有
     * @param parentResourceGuid 父资源guid，""-从顶级资源开始
     * @param level 向下查询的层级，0-所有层级
     * @param hasSelf 是否包含父资源本身
     * @param roleGuid 角色guid
     * @return 用户可以访问的所有资源
     */
    Set getResourcesOfRole(String roleGuid,int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid);

    /**
     * 直接读取ace表：通过用户（或者是角色）和所拥有的资源来判断是否拥有某操作权限；
     * 有-获取到操作权限，无-取不到操作权限；
     *
     * @param subjectGuid   用户（或者是角色）
     * @param resourceGuid  资源
     * @return 获取到的操作List
     */
    List getOperationsOfUserResource(String subjectGuid, String resourceGuid);
    /**
     * 获取用户拥有的所有资源。
     *
     * @param appGuid      应用guid
     * @param subjectGuid  用户（或角色）guid
     * @param resourceType 资源类型。1-功能
     * @return 用户可以访问的所有可赋予的权限
     */
    List listAvailableAuthzesBySubjectGuid(String appGuid, String subjectGuid, int resourceType);

    /**
     * 获取该realm下的管理机构
     */
    List<Org> getOrgsByRealm(String realmGuid);

    /**
     * 筛选出用户在用户所在的应用空间下拥有权限的机构列表
     *
     * @param userGuid 用户guid
     * @return 机构列表
     */
    List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid);

    /**
     * 查询出用户的功能权限。隔离功能。
     * 1. 不是系统管理员：普通用户不应该为SystemManager；
     *      0)  要先筛选出用户的真实角色还是虚拟角色；
     *     （1)  用户的append/from为2，说明是虚拟角色；
     *     （2）用户的append/from为1，说明是普通角色；
     * 普通角色：a）禁用角色
     *          b）普通用户没有管理员角色；
     * 虚拟角色：a）接口隔离，isCloudRole，然后根据guid进行函数过滤；
     *
     * @param userGuid         用户SouserID
     * @param appGuid 应用guid
     * @return 功能列表
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String appGuid);

    /**
     * 查询出用户的功能权限。隔离功能。
     * 1. 不是系统管理员：普通用户不应该为SystemManager；
     *      0)  要先筛选出用户的真实角色还是虚拟角色；
     *     （1)  用户的append/from为2，说明是虚拟角色；
     *     （2）用户的append/from为1，说明是普通角色；
     * 普通角色：a）禁用角色
     *          b）普通用户没有管理员角色；
     * 虚拟角色：a）接口隔离，isCloudRole，然后根据guid进行函数过滤；
     *
     * @param userGuid         用户SouserID
     * @param appGuid 应用guid
     * @param readOnly true时只返回只读的功能
     * @return 功能列表
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String appGuid,Boolean readOnly);

    /**
     * Lists the users of the orgs of the given realm as one unpaged list;
     * pageUsersOfRealmByGuid is the paged form of the same lookup.
     */
    List<User> listUsersOfRealmByGuid(String realmGuid);

    /**
     * Paged form of listUsersOfRealmByGuid, for the same realm, with a Spring Data Page
     * carrying the total count.
     */
    Page<User> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid);

    /**
     * 删除某机构下的所有权限
     */
    void deleteBySubject(String subjectGuid);

    /**
     * 根据授权获取授权主体
     * @param userGuid 用户guid
     * @param functionGuid 功能guid
     */
    List<TreeNodeDTO> getSubjectByAuth(String userGuid, String functionGuid);

    /**
     * 获取所有被授权用户
     */
    List<SimpleUserDTO> getAuthorizedAppUser(String appGuid);
    /**
     * 获取用户所有的应用和超级管理用户添加的应用
     */

    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType,List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid,Boolean readOnly );


    /**
     * Same lookup as the overload without readOnly; readOnly true keeps only the read-only
     * resources.
     */
    Set getResourcesOfUserByGuid(String userGuid,int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid,Boolean readOnly);



    /**
     * Same as the three-argument form, with readOnly as an extra filter; true keeps only the
     * read-only entries.
     */
    List listAvailableAuthzesBySubjectGuid(String appGuid, String subjectGuid, int resourceType,Boolean readOnly);

    /**
     * Same as the seven-argument form that takes a User, adding the readOnly filter.
     */
    Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly);

    /**
     * Same as the seven-argument form, adding the readOnly filter.
     */
    Set getResourcesOfRole(String roleGuid, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly);

    /**
     * Returns a raw Set, so callers must cast the elements themselves.
     */
    Set getUserResources(String currentUserLoginName);

    /**
     * Returns the subjects of one type (roles or users of the realm) that may be granted one
     * resource, with the granted ones selected.
     */
    List<AuthzDTO> listAuthzByResource(String realmGuid, String resourceGuid, int resourceType, int subjectType);
}
