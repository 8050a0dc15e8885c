package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints that manage authorizations, roles, role duplication and role
 * membership lookups, delegating each request to the matching service.
 */
@RestController
@Api(tags = "授权管理接口")// swagger
@Transactional
public class AuthorizationController extends BaseController {

    @Resource
    RoleSvc roleSvc;

    @Autowired
    UserDmn userDmn;

    @Autowired
    AuthorizationSvc authorizationSvc;

    @ApiOperation("添加授权")
    @PostMapping(value = "/roles/addAuth")
    public String addAuth(@ApiParam("主体类型，可以是角色，也可以是用户， subjectType=1为角色，subjectType=2为用户") @RequestParam int subjectType,
                          @ApiParam("角色或用户的guid") @RequestParam String subjectGuid,
                          @ApiParam("资源guid，在这里代表的是功能") @RequestParam String resourceGuid,
                          @ApiParam("资源类型，目前仅仅支持 RES_TYPE_FUNCTION = 1") @RequestParam int resourceType) {

        return success(authorizationSvc.addAuth(subjectType, subjectGuid, resourceGuid, resourceType));
    }

    @ApiOperation("删除授权")
    @DeleteMapping(value = "/roles/delAuth")
    public String delAuth(@ApiParam("角色或者用户的guid") @RequestParam String subjectGuid,
                          @ApiParam("资源guid，在这里代表的是功能") @RequestParam String resourceGuid) {
        return success(authorizationSvc.delAuth(subjectGuid, resourceGuid));
    }

    @ApiOperation("获取某个角色对应某个应用的菜单")
    @GetMapping("/roles/getRoleFunction")
    public String getRoleFunction(
            @ApiParam("角色guid") @RequestParam String roleGuid,
            @ApiParam("应用guid") @RequestParam String appGuid
    ) {
        return success(authorizationSvc.getRoleFunction(roleGuid, appGuid));
    }

    @ApiOperation("获取用户的登录密码")
    @GetMapping("/users/getUserLoginPwdByLoginName")
    public String getUserLoginPwdByLoginName(@ApiParam("用户登录名") @RequestParam String loginName) {
        return success(userDmn.getUserLoginPwdByLoginName(loginName));
    }

    @Deprecated
    @ApiOperation("克隆角色，并且会将其直接角色成员进行克隆")
    @PostMapping(value = "/roles/duplicateRole")
    public String duplicateRole(
            @ApiParam("角色guid") @RequestParam String roleGuid,
            @ApiParam("是否复制系统角色，如果角色拥有系统角色成员，并且该值为true，那么会复制原来的系统角色，并且将复制出来的系统角色设置成新角色的成员") @RequestParam boolean memberSystem,
            @ApiParam("是否复制岗位角色，如果角色拥有岗位角色成员，并且该值为true，那么会复制原来的岗位角色，并且将复制出来的系统角色设置成新角色的成员") @RequestParam boolean memberStation,
            @ApiParam("复制的时候是否允许用户跨域，这个参数已经失效，即使跨域复制角色也不会将角色的用户成员关系复制到新的域下") @RequestParam boolean allowCrossRealm,
            @ApiParam("目标域guid，如果复制角色到和原角色相同的域下就保持为NULL") @RequestParam(required = false) String newRealmGuid) {
        return success(authorizationSvc.duplicateRole(roleGuid, memberSystem, memberStation, allowCrossRealm, newRealmGuid));
    }

    @ApiOperation("克隆角色，创建一个新的角色，并且复制它的角色成员的引用，以及其直接权限")
    @PostMapping(value = "/roles/duplicateRoleByNewRole")
    public String duplicateRole(
            @ApiParam("被复制角色的guid") @RequestParam String roleGuid,
            @ApiParam("复制角色成员类型,如果需要复制系统角色成员就将1添加到这个集合中，如果需要复制岗位角色成员就把2添加到这个集合中") @RequestParam List<Integer> dupRoleTypes,
            @ApiParam("角色成员复制的时候是否创建新的成员角色，如果为true则会创建新的角色成员，否则重用原来的角色作为成员，该参数仅仅对角色成员生效，不影响用户成员") @RequestParam boolean ifCreateNewMember,
            @ApiParam("是否复制用户成员") @RequestParam boolean ifDupUser,
            @ApiParam("是否复制权限") @RequestParam boolean ifDupAuth) {
        return success(authorizationSvc.duplicateRole(roleGuid, dupRoleTypes, ifCreateNewMember, ifDupUser, ifDupAuth));
    }

    @ApiOperation("克隆角色及其后代树")
    @GetMapping(value = "/roles/duplicateRoleWithDescendants")
    public String duplicateRoleWithDescendants(
            @ApiParam("需要克隆的角色所在的域") @RequestParam String fromRealmGuid,
            @ApiParam("需要克隆的角色类型") @RequestParam List<Integer> cloneTypesOfRole,
            @ApiParam("需要克隆的角色，为null则复制来源域下全部角色") @RequestParam(required = false) String roleGuid,
            @ApiParam("是否复制角色权限") @RequestParam boolean copyRoleAuth,
            @ApiParam("克隆的新角色所在的目标域，为null时放入来源域下") @RequestParam(required = false) String toRealmGuid
    ) {
        return success(BeanHelper.copyProperties(roleSvc.duplicateRoleWithDescendants(fromRealmGuid, cloneTypesOfRole, roleGuid, copyRoleAuth, toRealmGuid), RoleDTO.class, new String[0]));
    }

    @ApiOperation("复制角色及其成员树")
    @GetMapping(value = "/roles/duplicateRoleWithMember")
    public String duplicateRoleWithMember(
            @ApiParam("需要复制的角色") @RequestParam String roleGuid,
            @ApiParam("是否复制用户成员关系") @RequestParam boolean copyUserMemberRelation,
            @ApiParam("是否复制角色成员关系") @RequestParam boolean copyRoleMemberRelation,
            @ApiParam("复制角色成员关系时角色的类型") @RequestParam List<Integer> copyTypesOfRoleMember,
            @ApiParam("复制角色成员关系时是否克隆角色成员，如果为是，那么建立的是与克隆的新角色的关系，如果为否，那么角色成员仍然为原角色，即建立的是与原角色的关系") @RequestParam boolean cloneRoleMember,
            @ApiParam("复制角色成员关系时是否递归复制其角色成员关系") @RequestParam boolean recursiveCopyRoleMemberRelation,
            @ApiParam("克隆角色成员时是否递归复制角色成员的用户成员，由于用户存在唯一性，因此不能对用户成员进行克隆") @RequestParam boolean recursiveCopyUserMemberRelation,
            @ApiParam("是否复制角色权限") @RequestParam boolean copyRoleAuth,
            @ApiParam("复制角色、用户、成员关系所到的目标域") @RequestParam String toRealmGuid
    ) {
        return success(BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, copyUserMemberRelation, copyRoleMemberRelation,
                copyTypesOfRoleMember, cloneRoleMember, recursiveCopyRoleMemberRelation, recursiveCopyUserMemberRelation, copyRoleAuth, toRealmGuid), RoleDTO.class, new String[0]));
    }

    @ApiOperation("根据应用guid获取功能，根据传入的参数是否只读，进行结果过滤")
    @GetMapping(value = "/functions/getFunctionsOfAppByGuidAndReadOnly")
    public String getFunctionsOfAppByGuid(@ApiParam("应用guid") @RequestParam String appGuid,
                                          @ApiParam("是否只读") @RequestParam Boolean readOnly) {
        return success(authorizationSvc.getFunctionsOfAppByGuid(appGuid, readOnly));
    }

    @Deprecated
    @ApiOperation("查询角色下用户，根据orgIds进行过滤，")
    @GetMapping(value = "/roleUsers/getUsersOfRolesFilterByOrgIds")
    public String getUsersOfRolesFilterByOrgIds(
            @ApiParam("角色guid集合") @RequestParam(required = false) Collection<String> roleGuids,
            @ApiParam("角色是否递归查询子角色") @RequestParam boolean roleRecursive,
            @ApiParam("角色的类型。过滤查询角色的类型（只有当roleRecursive为true才起作用，为0或者null不过滤）") @RequestParam(required = false) List<Integer> roleTypes,

            @ApiParam("机构id集合") @RequestParam(required = false) Collection<Integer> orgIds,
            @ApiParam("是否级递归询机构的子机构") @RequestParam boolean orgRecursive,
            @ApiParam("如果需要查询子机构，过滤查询机构的类型（只有当orgRecursive为true才起作用，为0或者null不过滤）") @RequestParam(required = false) List<Integer> orgTypes) {
        return listNormalUsersOfRolesFilterByOrgIds(roleGuids, roleRecursive, roleTypes, orgIds, orgRecursive, orgTypes);
    }


    @ApiOperation("查询角色下用户，根据orgIds进行过滤，")
    @GetMapping(value = "/roleUsers/listNormalUsersOfRolesFilterByOrgIds")
    public String listNormalUsersOfRolesFilterByOrgIds(
            @ApiParam("角色guid集合") @RequestParam(required = false) Collection<String> roleGuids,
            @ApiParam("角色是否递归查询子角色") @RequestParam boolean roleRecursive,
            @ApiParam("角色的类型。过滤查询角色的类型（只有当roleRecursive为true才起作用，为0或者null不过滤）") @RequestParam(required = false) List<Integer> roleTypes,

            @ApiParam("机构id集合") @RequestParam(required = false) Collection<Integer> orgIds,
            @ApiParam("是否级递归询机构的子机构") @RequestParam boolean orgRecursive,
            @ApiParam("如果需要查询子机构，过滤查询机构的类型（只有当orgRecursive为true才起作用，为0或者null不过滤）") @RequestParam(required = false) List<Integer> orgTypes) {
        return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRolesFilterByOrgIds(roleGuids, roleRecursive, roleTypes, orgIds, orgRecursive, orgTypes), UserDTO.class, new String[0]));
    }

    @ApiOperation("判断用户是否在某个角色或者子角色中")
    @GetMapping(value = "/roleUsers/isUserByLoginNameInRoleByName")
    public String isUserByLoginNameInRoleByName(
            @ApiParam("角色名称") @RequestParam String roleName,
            @ApiParam("") @RequestParam boolean withDescendants,
            @ApiParam("用户登录名") @RequestParam String loginName) {
        return success(roleSvc.isUserInRoleOrRoleChildrenByRoleNameAndLoginName(roleName, loginName));
    }

}
