package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints that query roles, role members, realms, organisations, users and functions for authorization.
 */
@RestController
@Api(tags="授权管理接口")
@Transactional
public class AuthorizationController extends BaseController {

    @Resource
    RoleSvc roleSvc;

    @Resource
    RoleDmn roleDmn;

    @Autowired
    FunctionDmn functionDmn;

    @Autowired
    AuthorizationSvc authorizationSvc;

    @Autowired
    AceSvc aceSvc;

    @Autowired
    RealmManagerDmn realmManagerDmn;

    @Autowired
    AccountSvc accountSvc;

    /**
     * recursive follows member roles of a role, not the role tree, as the parameter text states; a
     * null withinRoleGuids or roleTypes means no restriction.
     */
    @ApiOperation(value = "查询限定角色名称的成员角色的关联用户")
    @GetMapping(value = "/roleMembers/listNormalUsersOfRoleByNameAndMemberRoleByName")
    public String listNormalUsersOfRoleByNameAndMemberRoleByName(
            @ApiParam(value = "角色名称") @RequestParam String roleName,
            @ApiParam(value = "角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "成员角色名称") @RequestParam String memberRoleName,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false)  List<Integer> roleTypes) {
        return this.success(BeanHelper.copyProperties(this.roleSvc.listNormalUsersOfRoleByNameAndMemberRoleByName(roleName, withinRoleGuids, recursive,memberRoleName, roleTypes), UserDTO.class));
    }

    @ApiOperation(value = "通过角色guid查询所有成员角色")
    @GetMapping(value = "/roleMembers/getRolesOfRoleByGuid")
    public String getRolesOfRoleByGuid(
            @ApiParam(value = "角色guid") @RequestParam String roleGuid,
            @ApiParam(value = "角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false)  List<Integer> roleTypes) {
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfRoleByGuid(roleGuid, withinRoleGuids,recursive, roleTypes), RoleDTO.class));
    }

    @ApiOperation(value = "通过角色名称查询所有成员角色")
    @GetMapping(value = "/roleMembers/getRolesOfRoleByName")
    public String getRolesOfRoleByName(
            @ApiParam(value = "角色名称") @RequestParam String roleName,
            @ApiParam(value = "角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取withoutRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) Collection<String> withoutRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false)  List<Integer> roleTypes) {
        // withoutRoleGuids is bound and documented in the API, but only roleName, withinRoleGuids,
        // recursive and roleTypes are passed on, so the exclusion set has no effect on this
        // endpoint's result.
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfRoleByName(roleName, withinRoleGuids, recursive,roleTypes), RoleDTO.class));
    }

    /**
     * Two methods share the Java name getRolesOfMemberById; Spring tells them apart only by their
     * mapping paths, so the path string on each must stay unique.
     */
    @ApiOperation(value = "通过成员的id和类型获取角色成员")
    @GetMapping(value = "/roleMembers/getRolesOfMemberByIdAndMemberType")
    public String getRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "包含的角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "排除的角色标识集合，如果该值不为空(非null和空集合)，那么就不获取withoutRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) Collection<String> withoutRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false) List<Integer> roleTypes) {
        // Unlike the by-name variant, this call does forward withoutRoleGuids, so callers of this
        // path get the exclusion behaviour the parameter describes.
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfMemberById(memberType, memberId, withinRoleGuids, withoutRoleGuids,recursive, roleTypes), RoleDTO.class));
    }

    /**
     * Deprecated alias kept on its old path; it calls the same service method with the same
     * arguments as listRolesOfMemberById, so the two paths must return identical results.
     */
    @Deprecated
    @ApiOperation(value = "查询指定成员所属于的指定名称的角色")
    @GetMapping(value = "/roleMembers/getRolesOfMemberById")
    public String getRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "角色名称") @RequestParam(required = false) String roleName,
            @ApiParam(value = "角色类型") @RequestParam(required = false) List<Integer> roleTypes) {
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfMemberById(memberType, memberId, roleName, roleTypes), RoleDTO.class));
    }

    @ApiOperation(value = "查询指定成员所属于的指定名称的角色")
    @GetMapping(value = "/roleMembers/listRolesOfMemberById")
    public String listRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "角色名称") @RequestParam(required = false) String roleName,
            @ApiParam(value = "角色类型") @RequestParam(required = false) List<Integer> roleTypes) {
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfMemberById(memberType, memberId, roleName, roleTypes), RoleDTO.class));
    }

    @ApiOperation(value = "通过机构查询与之关联地岗位角色")
    @GetMapping(value = "/roleMembers/getRolesOfOrgByIds")
    public String getRolesOfOrgByIds(
            @ApiParam(value = "机构id集合") @RequestParam Collection<Integer> orgIds,
            @ApiParam(value = "包含的角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive) {
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfOrgByIds(orgIds, withinRoleGuids, recursive), RoleDTO.class));
    }

    /**
     * The org ids are read from the request body of a GET mapping, so clients must send a body
     * with a GET request; plain query parameters are not bound here.
     */
    @ApiOperation(value = "通过机构id查询与之关联地岗位角色")
    @GetMapping(value = "/realmRoles/getRolesByOrgIds")
    public String getRolesByOrgIds(@ApiParam(value = "机构id集合") @RequestBody Collection<Integer> orgIds){
        return this.success(BeanHelper.copyProperties(accountSvc.listRoleOfOrgByOrgId(orgIds),RoleDTO.class));
    }

    /**
     * As with getRolesByOrgIds, the guid collection is taken from the body of a GET request rather
     * than from query parameters.
     */
    @ApiOperation(value = "通过机构获取关联地岗位角色")
    @GetMapping(value = "/realmRoles/getRolesByOrgGuids")
    public String getRolesByOrgGuids(@ApiParam(value = "机构guid") @RequestBody Collection<String> orgGuids){
        return this.success(BeanHelper.copyProperties(accountSvc.listRoleOfOrg(orgGuids),RoleDTO.class));
    }

    /**
     * Deprecated alias of listManagedRealmsOfUser; both delegate to
     * realmManagerDmn.getRealmsOfUser with the same argument.
     */
    @Deprecated
    @ApiOperation(value = "获取用户可用域，通过域管理员去获取")
    @GetMapping(value = "/realmUsers/getRealmsOfUserByGuid")
    public String getRealmsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        return this.success(BeanHelper.copyProperties(this.realmManagerDmn.getRealmsOfUser(userGuid), RealmDTO.class));
    }

    @ApiOperation(value = "获取用户可用域，通过域管理员去获取")
    @GetMapping(value = "/realmUsers/listManagedRealmsOfUser")
    public String listManagedRealmsOfUser(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        return this.success(BeanHelper.copyProperties(this.realmManagerDmn.getRealmsOfUser(userGuid), RealmDTO.class));
    }

    @ApiOperation(value = "根据域guid获取域下面的所有机构")
    @GetMapping(value = "/realmOrgs/getOrgsOfRealmByGuid")
    public String getOrgsOfRealmByGuid(
            @ApiParam(value = "域的guid") @RequestParam String realmGuid) {
        return this.success(BeanHelper.copyProperties(this.aceSvc.getOrgsByRealm(realmGuid), OrgDTO.class));
    }

    @ApiOperation(value = "根据域guid获取域下面的所有用户")
    @GetMapping(value = "/realmUsers/getUsersOfRealmByGuid")
    public String getUsersOfRealmByGuid(
            @ApiParam(value = "域的guid") @RequestParam String realmGuid) {
        return this.success(BeanHelper.copyProperties(this.aceSvc.listUsersOfRealmByGuid(realmGuid), UserDTO.class));
    }

    @ApiOperation(value = "分页查询域下面的所有用户")
    @GetMapping(value = "/realmUsers/pageUsersOfRealmByGuid")
    public String pageUsersOfRealmByGuid(@ApiParam(value = "页码，从1开始") @RequestParam int pageIndex,
                                       @ApiParam(value = "页大小") @RequestParam int pageSize,
                                       @ApiParam(value = "域的guid") @RequestParam String realmGuid){
        // Page index is one-based as the parameter documents, so a first page is pageIndex=1 with
        // pageSize=20, not pageIndex=0; the raw values are passed straight through to the service.
        return this.success(BeanUtil.convertPage(this.aceSvc.pageUsersOfRealmByGuid(pageIndex,pageSize,realmGuid),UserDTO.class));
    }

    @ApiOperation(value = "获取用户可用域下面的所有机构")
    @GetMapping(value = "/realmUsers/getOrgsOfRealmOfUserByGuid")
    public String getOrgsOfRealmOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        // Returned directly without BeanHelper.copyProperties; the response shape is defined by
        // aceSvc rather than by OrgDTO.
        return this.success(this.aceSvc.getOrgsOfRealmOfUserByGuid(userGuid));
    }


    @ApiOperation(value = "获取用户有权访问的功能")
    @GetMapping(value = "/functions/getFunctionsOfUserByGuid")
    public String getFunctionsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid,
            @ApiParam(value = "应用guid") @RequestParam String appGuid) {
        // Two overloads share this Java name; the one with readOnly is reached only through the
        // getFunctionsOfUserByGuidAndReadOnly path.
        return this.success(this.aceSvc.getFunctionsOfUserByGuid(userGuid, appGuid));
    }

    @ApiOperation(value = "获取用户有权访问的功能，根据传入的参数是否只读，进行结果过滤")
    @GetMapping(value = "/functions/getFunctionsOfUserByGuidAndReadOnly")
    public String getFunctionsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid,
            @ApiParam(value = "应用guid") @RequestParam String appGuid,
            @ApiParam(value = "是否只读") @RequestParam Boolean readOnly) {
        // readOnly is a boxed Boolean but marked required, so a request without it is rejected
        // before the service is called.
        return this.success(this.aceSvc.getFunctionsOfUserByGuid(userGuid, appGuid, readOnly));
    }

    @ApiOperation(value = "通过应用获取功能")
    @GetMapping(value = "/functions/getFunctionsOfAppByGuid")
    public String getFunctionsOfAppByGuid(
            @ApiParam(value = "应用Guid") @RequestParam String appGuid) {
        return this.success(BeanHelper.copyProperties(this.functionDmn.getByAppGuid(appGuid), FunctionDTO.class));
    }

    /**
     * A null element inside realmGuids is meaningful per the parameter description, so the list
     * must be forwarded as is and not cleaned of nulls.
     */
    @ApiOperation(value = "获取域的角色")
    @GetMapping(value = "/roles/getRolesOfRealms")
    public String getRolesOfRealms(
            @ApiParam(value = "域guid集合，如果这个集合中的某个值为null，代表要获取公共的和域的功能") @RequestParam(required = false) List<String> realmGuids,
            @ApiParam(value = "角色类型集合") @RequestParam List<Integer> roleTypes) {
        // The service result is returned without a DTO copy, unlike most endpoints in this class,
        // so its shape is whatever authorizationSvc returns.
        return this.success(this.authorizationSvc.getRolesOfRealms(realmGuids, roleTypes));
    }

    @ApiOperation(value = "分页获取域的角色")
    @GetMapping(value = "/roles/pageRolesOfRealms")
    public String pageRolesOfRealms(@ApiParam(value = "页码,从1开始") @RequestParam int pageIndex,
                                    @ApiParam(value = "页大小") @RequestParam int pageSize,
                                    @ApiParam(value = "域guid集合，如果这个集合中的某个值为null，代表要获取公共的和域的功能") @RequestParam(required = false) List<String> realmGuids,
                                    @ApiParam(value = "角色类型集合") @RequestParam List<Integer> roleTypes){
        // Same one-based page convention as pageUsersOfRealmByGuid, but the conversion here goes
        // through PageUtil while the user paging above goes through BeanUtil.
        return this.success(PageUtil.convertPage(this.roleDmn.pageByRealmsAndTypes(pageIndex,pageSize,realmGuids,roleTypes), RoleDTO.class));
    }

}
