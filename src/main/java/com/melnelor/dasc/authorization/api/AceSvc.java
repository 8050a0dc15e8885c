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
     * @param authSrc          权限来源。即用户的某项权限从那来的。1-用户自身直接拥有的权限，2-角色的权限，3-机构的权限
     * @param operationType    授权操作类型。0-赋予权限，1-禁止权限。
     * @param resourceGuid     资源guid。拥有权限的资源
     * @param subjectGuid      用户（或角色）guid。
     * @param operationGuid    操作guid。
     * @return 赋权成功生成的Ace
     * @see Ace
     */
    Ace add(int authSrc,String resourceGuid, String subjectGuid,int operationType,String operationGuid);


    /**
     * 添加用户的某项权限。
     *
     * @param userGuid     用户（或角色）guid。
     * @param operationGuid    操作guid。
     * @param resourceGuid     资源guid。拥有权限的资源
     * @param authSrc          权限来源。即用户的某项权限从那来的。1-用户自身直接拥有的权限，2-角色的权限，3-机构的权限
     * @param operationType    授权操作类型。0-赋予权限，1-禁止权限。
     * @return 赋权成功生成的Ace
     * @see Ace
     */
    Ace add(String userGuid,int authSrc, String resourceGuid, String operationGuid, int operationType);

    /**
     * 对指定的操作进行赋权
     * @param operationGuid 操作GUID
     * @param authSrc 继承的源类型：0-直接赋权，1-父文件夹继承，2-当前用户所属的角色继承，3-当前用户所属的机构继承
     * @param subjectGuids 参与授权的主体guid的集合，可以是role也可以是user
     * @param operationType  赋权类型：0-赋予权限，1-禁止权限
     * @param resourceGuid     资源GUID
     * @return 新增的Ace列表
     */
    List<Ace> authorize(CurrentAction currentAction, String operationGuid, String resourceGuid, int authSrc, String targetResourceGuid, int operationType, List<String> subjectGuids);

    /**
     * 对指定的操作进行赋权
     * @param authSrc 继承的源类型：0-直接赋权，1-父文件夹继承，2-当前用户所属的角色继承，3-当前用户所属的机构继承
     * @param currentAction 赋权用户信息
     * @param userGuids 参与授权的user guid的集合
     * @param operationCodes 操作编码的集合
     * @param operationType 授权操作类型。0-赋予权限，1-禁止权限。
     * @param resourceGuid 资源GUID
     * @return 新增的Ace列表
     */
    List<Ace> authorize(CurrentAction currentAction, String userGuids, int authSrc, List<String> operationCodes, int operationType, String resourceGuid);

    /**
     * 删除用户的某项权限。
     *
     * @param subjectGuid           用户（或角色）guid。
     * @param operationGuid         资源guid。拥有权限的资源
     * @return 被删除的Ace
     * @see Ace
     */
    Ace delete(String subjectGuid,String operationGuid);

    /**
     * 通过用户和资源获取Ace，这是最细粒度的查询，无法更具体。常用API
     *
     * @param subjectGuid      用户guid
     * @param operationGuid     资源guid
     */
    List<Ace> getByUserGuidAndResourceGuid(String subjectGuid, String operationGuid);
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
     * @param userGuid 用户souser GUID
     * @return 获取到的Ace
     */
    List<Ace> getByLoginName(String userGuid);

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
    Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> orgIds, String operationCode, int authSrc, boolean includeChildren, String keyword);

    /**
     * 根据用户guid获取用户拥有的所有资源。
     *
     * @param subjectGuid 用户guid
     * @param resourceType 资源类型
     * @return 用户可以访问的所有资源
     */
    Set getResourcesOfUserByGuid(String subjectGuid,int resourceType, List<Integer> orgIds,String operationCode,int authSrc,boolean includeChildren,String keyword);

    /**
     * 获取用户拥有的所有资源。
     *
     * @param loginName    用户登录名。
     * @param resourceType 资源类型。1-文件或文件夹，2-管理机构（通过getOrgsOfUser方法实现），3-角色（单位），null-所有
     * @param orgIds 用户所在的机构IDs
     * @param operationCode 过滤权限。null/""-所有权限，非null/非""-指定的权限ID
     * @param authSrc 过滤权限来源。null-所有来源，非null-某一来源（0-mine，只看当前用户自有的，1-organization，2-role，3-parent）
     * @param includeChildren 是否将子角色也加入到其中。只有当resourceType = 3时才有效
     * @param keyword 过滤关键字，对getResourceByORM接口起作用
     * @return 用户可以访问的所有资源
     */
    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType,List<Integer> orgIds,String operationCode,int authSrc,boolean includeChildren,String keyword);
    /**
     * 获取角色拥有的所有资源。
     *
     * @param resourceType    资源类型。1-文件或文件夹，2-管理机构（通过getOrgsOfRole方法实现），3-角色（单位）
     * @param operationGuid 过滤权限。null/""-所有权限，非null/非""-指定的权限ID
     * @param authSrc 过滤权限来源。null-所有来源，非null-某一来源（0-mine，只看当前角色自有的，1-parent，2-children）
     * @param includeChildren 是否将子角色也加入到其中。只有当resourceType = 3时才有效
     * @param keyword 过滤关键字，对getResourceByORM接口起作用
     * @param roleGuid 角色guid组
     * @return 用户可以访问的所有资源
     */
    Set getResourcesOfRole(String roleGuid,int resourceType, List<Integer> orgIds,String operationGuid,int authSrc,boolean includeChildren,String keyword);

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
     * @param subjectGuid    用户guid
     * @param resourceGuid    授权编码。null/""-所有编码，非null/非""-指定的编码
     * @param authSrc 过滤权限来源。null-所有来源，非null-某一来源（0-mine，只看当前用户（自有+直接暂未区分）的，1-role，2-Organization）
     * @return 用户可以访问的所有可赋予的权限
     */
    List listAvailableAuthzesBySubjectGuid(String subjectGuid, String resourceGuid, int authSrc);

    /**
     * 获取该realm下的管理机构
     */
    List<Org> getOrgsByRealm(String realmId);

    /**
     * 筛选出用户在用户所在的应用空间下拥有权限的机构列表
     *
     * @param loginName 用户登录名
     * @return 机构列表
     */
    List<OrgDTO> getOrgsOfRealmOfUserByGuid(String loginName);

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
     * @param functionAppGuid 功能ID
     * @return 功能列表
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String functionAppGuid);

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
     * @param functionAppGuid 功能ID
     * @return 功能列表
     */
    List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid,String functionAppGuid,Boolean onlyEnabled);

    /**
     * Lists the users visible under the given org filter as one unpaged list;
     * pageUsersOfRealmByGuid is the paged form of the same lookup.
     */
    List<User> listUsersOfRealmByGuid(String orgLike);

    /**
     * Paged form of listUsersOfRealmByGuid, using the same org filter, with a Spring Data Page
     * carrying the total count.
     */
    Page<User> pageUsersOfRealmByGuid(int pageNumber, int pageSize, String orgLike);

    /**
     * 删除某机构下的所有权限
     */
    void deleteBySubject(String subjectGuid);

    /**
     * 根据授权获取授权主体
     * @param resourceType 0-文件，1-文件夹，2-管理机构
     */
    List<TreeNodeDTO> getSubjectByAuth(String auth, String resourceType);

    /**
     * 获取所有被授权用户
     */
    List<SimpleUserDTO> getAuthorizedAppUser(String app);
    /**
     * 获取用户所有的应用和超级管理用户添加的应用
     */

    Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType,List<Integer> orgIds,String operationCode,int authSrc,boolean includeChildren,String keyword,Boolean onlyEnabled );


    /**
     * Same lookup as the overload without onlyEnabled, but the Boolean can narrow the result to
     * enabled entries; it is a boxed Boolean, so callers may pass null.
     */
    Set getResourcesOfUserByGuid(String subjectGuid,int resourceType, List<Integer> orgIds,String operationCode,int authSrc,boolean includeChildren,String keyword,Boolean onlyEnabled);



    /**
     * Same as the three-argument form, with onlyEnabled as an extra filter; the boxed Boolean
     * allows null.
     */
    List listAvailableAuthzesBySubjectGuid(String subjectGuid, String resourceGuid, int authSrc,Boolean onlyEnabled);

    /**
     * Same as the seven-argument form that takes a User, adding the onlyEnabled filter.
     */
    Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> orgIds, String operationCode, int authSrc, boolean includeChildren, String keyword, Boolean onlyEnabled);

    /**
     * Same as the seven-argument form, adding the onlyEnabled filter. Here the first argument is
     * named parentRoleGuid.
     */
    Set getResourcesOfRole(String parentRoleGuid, int resourceType, List<Integer> orgIds, String operationCode,  int authSrc, boolean includeChildren, String keyword, Boolean onlyEnabled);

    /**
     * Returns a raw Set, so callers must cast the elements themselves.
     */
    Set getUserResources(String resType);

    /**
     * Returns authorization entries for one resource, narrowed by subject type, org id and
     * resource type.
     */
    List<AuthzDTO> listAuthzByResource(String subjectType, String resourceGuid, int orgId, int resType);
}
