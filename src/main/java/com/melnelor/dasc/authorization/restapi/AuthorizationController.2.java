package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "授权管理接口")
@Transactional
public class AuthorizationController extends BaseController {


    @Resource
    RoleSvc roleSvc;

    @Resource
    RoleDmn roleDmn;

    @Resource
    RoleMemberDmn roleMemberDmn;

    @Autowired
    AceSvc aceSvc;

    @ApiOperation("获取成员的所属角色")
    @RequestMapping(value = "/roleMembers/listRolesByMember", method = RequestMethod.GET)
    public String listBelongingOfRole(
            @ApiParam("成员的Guid，可以是用户的guid，也可以是角色的Guid") @RequestParam String memberGuid
    ) {
        // The single guid is wrapped in a list to fit the batch lookup, and null is passed for the
        // second filter argument. The domain results are copied into RoleDTO so that entity types
        // are not serialized out.
        return success(BeanHelper.copyProperties(roleMemberDmn.getRoleOfMember(Arrays.asList(memberGuid), null), RoleDTO.class));
    }

    @ApiOperation("添加成员的所属角色")
    @RequestMapping(value = "/roleMembers/addBelongingRoles", method = RequestMethod.POST)
    public String addRolesToMember(@ApiParam("成员的Guid，可以是用户的guid，也可以是角色的Guid") @RequestParam String memberGuid,
                                   @ApiParam("成员的类型，memberType=1用户；memberType=2角色") @RequestParam Integer memberType,
                                   @ApiParam("成员的guid，user的guid或者role的guid") @RequestBody Collection<String> roleGuids,
                                   CurrentAction currentAction
                                   ) {
        // Member type and guid are forwarded unchecked, with 1 for a user and 2 for a role as
        // documented on the parameter. Validation and any transactional rollback rely on the
        // class-level @Transactional.
        roleSvc.addRolesToMember(roleGuids, memberType, memberGuid, currentAction);
        return success();
    }


    @ApiOperation(value = "删除角色成员", response = Result.class)
    @RequestMapping(value = "/roleMembers/deleteBelongingRoles", method = RequestMethod.POST)
    public String deleteRolesFromMember(@ApiParam("成员人员/角色的guid") @RequestParam String memberGuid,
                                        @ApiParam("角色或者用户的guid") @RequestBody Collection<String> roleGuids,
                                        CurrentAction currentAction
                                        ) {
        // Unlike adding, deleting takes no memberType, so the member is identified by its guid
        // alone.
        roleSvc.deleteRolesFromMember(roleGuids, memberGuid, currentAction);
        return success();
    }

    @ApiOperation("获取成员的所属角色")
    @RequestMapping(value = "/roleMembers/prepareBelongingRoles", method = RequestMethod.GET)
    public String getBelongingsPrepare(@ApiParam(value = "页码，从1开始。", required = true) @RequestParam Integer pageIndex,
                                       @ApiParam(value = "页面大小", required = true) @RequestParam Integer pageSize,
                                       @ApiParam("成员的Guid，可以是用户的guid，也可以是角色的Guid") @RequestParam String memberGuid,
                                       @ApiParam("域的Guid") @RequestParam String realmGuid,
                                       @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String roleTypes,
                                       @ApiParam(value = "查询内容", required = false) @RequestParam(required = false) String searchContent
    ) {
        // A null roleTypes becomes an empty list rather than null, so the service always receives
        // a list. The comma-separated form is parsed by CollectionUtil.string2IntegerList, for
        // example "1,3" becomes [1, 3], and a non-numeric entry surfaces as whatever that helper
        // throws.
        return success(roleSvc.prepareBelongings(pageIndex, pageSize, searchContent, realmGuid, memberGuid, roleTypes == null ? Collections.emptyList()
                :CollectionUtil.string2IntegerList(roleTypes)
        ));
    }

    @ApiOperation(value="添加岗位角色的用户成员的时，列举出可添加的用户，不包括机构", response = OrgUserDTO.class)
    @RequestMapping(value="/roleMembers/prepareStationsUser", method = RequestMethod.GET)
    public String getRoleStationPrepare(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                           @ApiParam("页面大小") @RequestParam Integer pageSize,
                                           @ApiParam("域的Guid") @RequestParam String realmGuid,
                                           @ApiParam("角色Guid") @RequestParam String roleGuid,
                                           @ApiParam("查询内容") @RequestParam(required = false) String searchContent
    ){
        return success(roleSvc.getRoleStationPrepare(pageIndex, pageSize, realmGuid, roleGuid, searchContent));
    }

    @ApiParam("将人添加到岗位角色中")
    @RequestMapping(value="/roleMembers/addStationUser", method = RequestMethod.POST)
    public String addUserToStationRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                       @ApiParam("用户的Guid") @RequestBody List<String> userGuids) {
        // Station-role membership goes through its own service method rather than
        // addRolesToMember, and no CurrentAction is passed, so the caller is not handed on to the
        // service.
        roleSvc.addUserToStationRole(roleGuid, userGuids);
        return success();
    }

    @ApiParam("将人添从岗位角色中删除")
    @RequestMapping(value="/roleMembers/deleteStationUser", method = RequestMethod.POST)
    public String deleteUserofStationRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                            @ApiParam("用户机构（岗位）的Guid") @RequestBody List<String> userGuids){
       // This is the counterpart of addStationUser and likewise takes no CurrentAction.
       roleSvc.deleteUserFromStationRole(roleGuid, userGuids);
       return success();
    }

    @ApiOperation(value = "获取Org对应关联的角色")
    @RequestMapping(value = "/roles/available", method = RequestMethod.GET)
    public String getAvailableRolesByOrg(@RequestParam String orgGuid){
        return success(roleDmn.listAvailableRolesByOrg(orgGuid));
    }

    @RequestMapping(value = "/u/menus", method = RequestMethod.GET)
    @ApiOperation(value = "用户获取自身的可用菜单")
    public String getAvailableMenusOfUser(CurrentAction currentAction,
                                               @ApiParam("应用的Guid，可选，当同一个前端需要获取多个应用菜单的特殊情况时使用，如果不传则默认使用当前应用的guid")@RequestParam(required = false) String appGuid){
        // Only the login name from the current action is used to pick the user, so this endpoint
        // cannot query another user's menus. When appGuid is omitted it falls back to the caller's
        // app identity. The fixed arguments 1, [1], "", 0 and false match those of the by-guid
        // menu query below, so the two menu endpoints stay consistent.
        return success(aceSvc.getResourcesOfUserByLoginName(currentAction.getCurrentUserLoginName() , 1, Arrays.asList(1),
                "", 0, false, appGuid == null ? currentAction.getAppIdentity() : appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(value = "/userFuntions/getAvailableMenus", method = RequestMethod.GET)
    @ApiOperation(value = "获取用户的可用菜单")
    public String getAvailableMenusOfUser(@ApiParam("用户的Guid")@RequestParam String userGuid,
                                              @ApiParam("应用的Guid")@RequestParam String appGuid,
                                              CurrentAction currentAction){
        // This query uses the same fixed arguments as /u/menus but addresses the user by guid and
        // needs an explicit appGuid, with no fallback to the current app.
        return success(aceSvc.getResourcesOfUserByGuid(userGuid,1, Arrays.asList(1),
                "",0, false, appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(method = RequestMethod.GET,value = "/userFuntions/getAvailableFuntions")
    @ApiOperation("获取用户的所有可用功能，包含功能和菜单")
    public String getAvailableFunctionsOfUser(@ApiParam("用户的Guid")@RequestParam String userGuid,
                                              @ApiParam("应用的Guid")@RequestParam String appGuid,
                                              CurrentAction currentAction){
        // The only difference from getAvailableMenus is null in place of Arrays.asList(1), which
        // widens the result from menus alone to functions and menus together.
        return success(aceSvc.getResourcesOfUserByGuid(userGuid,1, null,
                "",0, false, appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(method = RequestMethod.GET,value = "/appUsers/getAssociatedUsers")
    @ApiOperation("通过应用Guid获取对应应用的功能被授予权限的人员")
    public String getUsersAssociatedWithApp(@ApiParam("应用Guid")@RequestParam String appGuid){
        return success(aceSvc.getAuthorizedAppUser(appGuid));
    }

    @RequestMapping(value = "/userroles/roles/list", method = RequestMethod.GET)
    @ApiOperation("获取用户的所属角色")
    public String listRolesByUserGuid(@ApiParam("用户Guid") @RequestParam String userGuid,
                                                 @ApiParam("角色类型") @RequestParam(name = "types")String types
    ) {
        // member type 1: user
        Integer memberType = 1;
        // types is required here, unlike roleTypes in prepareBelongingRoles, and is split into an
        // Integer array before being wrapped as a list. The false flag is passed through as it
        // stands and its meaning lives in RoleSvc.
        return success(BeanHelper.copyProperties(roleSvc.getRoleOfMemberById(memberType, userGuid, false, Arrays.asList(ArrayUtil.string2IntegerArray(types))), RoleDTO.class));
    }

    @RequestMapping(value="/ace/listRoleAuthz",method = RequestMethod.GET)
    @ApiOperation("通过应用的Guid和角色的Guid获取功能列表，如果角色已经对该功能有权限了，那么就会有一个select被设置为True")
    public String listAuthzOfRole(@ApiParam("应用的Guid")@RequestParam String appGuid,
                                  @ApiParam("角色的Guid")@RequestParam String roleGuid,
                                  CurrentAction currentAction){
        // The role and user variants call the same service method with the same literal 1, so the
        // subject kind is not passed. Any difference between them rests on the guid alone.
        return success(aceSvc.listAvailableAuthzesBySubjectGuid(appGuid, roleGuid, 1,
                 currentAction.getReadOnly()));
    }

    @RequestMapping(value="/aces/users/authzes/availables/list",method = RequestMethod.GET)
    @ApiOperation("获取直接给用户授权的功能列表，互斥类型为不互斥，直接给用户授权时，只能授予不互斥类型的权限，如果用户已经对该功能有权限了，那么就会有一个select被设置为True")
    public String listUserAvailabeAuthzes(@ApiParam("应用的Guid")@RequestParam String appGuid,
                                          @ApiParam("用户的Guid")@RequestParam String userGuid,
                                          CurrentAction currentAction){
        return success(aceSvc.listAvailableAuthzesBySubjectGuid(appGuid, userGuid, 1,
                currentAction.getReadOnly()));
    }

    @RequestMapping(value = "/ace/listResourceAuthz", method = RequestMethod.GET)
    @ApiOperation("通过功能获取查询可以授权的对象，那么就会有一个select被设置为True")
    public String listAuthzOfResource(@ApiParam("受管域Guid") @RequestParam String realmGuid,
                                      @ApiParam("资源的guid") @RequestParam String resourceGuid,
                                      @ApiParam("资源的类型") @RequestParam int resourceType,
                                      @ApiParam("授权对象的类型") @RequestParam int subjectType) {
        // resourceType and subjectType are primitive ints, so a missing parameter fails request
        // binding instead of arriving as null.
        return success(aceSvc.listAuthzByResource(realmGuid, resourceGuid, resourceType, subjectType));
    }

    @RequestMapping(value = "/ace/getSubjectByUserFunction", method = RequestMethod.GET)
    @ApiOperation("根据用户获取权限来源，查询的数据是用户和角色的树形结构")
    public String getSubjectByAuth(@ApiParam("用户guid")@RequestParam String userGuid,
                                   @ApiParam("功能guid")@RequestParam String functionGuid){
        return success(aceSvc.getSubjectByAuth(userGuid, functionGuid));
    }


    @RequestMapping(value="/ace/authorizeResourcesToRole",method = RequestMethod.POST)
    @ApiOperation("设置角色的功能权限")
    public String authorizeResourcesToRole( CurrentAction currentAction,
                                           @ApiParam(required = true, value = "应用的Guid")@RequestParam String appGuid,
                                           @ApiParam(required = true,value = "角色的Guid")@RequestParam String roleGuid,
                                           @ApiParam(required = true, value = "请求资源类型")@RequestParam int resourceType,
                                           @ApiParam(required = true, value = "资源的Guids")@RequestBody List<String> resourceGuids,
                                           @ApiParam("受管域Guid")@RequestParam(required = false) String realmGuid){
        // subject type 1: role
        return success(aceSvc.authorize(currentAction,appGuid, realmGuid, 1, roleGuid, resourceType, resourceGuids));
    }


    @RequestMapping(value="/ace/authorizeResourcesToUser", method=RequestMethod.POST)
    @ApiOperation("设置用户的功能权限")
    public String authorizeResourcesToUser( CurrentAction currentAction,
                                            @ApiParam(required = true,value = "应用的Guid")@RequestParam String appGuid,
                                            @ApiParam(required = true,value = "角色的Guid")@RequestParam String userGuid,
                                            @ApiParam(required = true,value = "请求资源类型")@RequestParam int resourceType,
                                            @ApiParam(required = true,value = "资源的Guids")@RequestBody List<String> resourceGuids,
                                            @ApiParam("受管域Guid")@RequestParam(required = false) String realmGuid){
        // subject type 2: user
        return success(aceSvc.authorize(currentAction, appGuid, realmGuid, 2, userGuid, resourceType, resourceGuids));
    }


    @RequestMapping(value="/ace/authorizeResourceToRoles", method = RequestMethod.POST)
    @ApiOperation("给多个角色设置权限")
    public String authorizeResourceToRoles(CurrentAction currentAction,
                                           @ApiParam("受管域Guid")@RequestParam String realmGuid,
                                           @ApiParam(required = true, value = "资源的Guid")@RequestParam String resourceGuid,
                                           @ApiParam(required = true, value = "请求资源类型")@RequestParam int resourceType,
                                           @ApiParam(required = true, value = "授权对象的Guids")@RequestBody List<String> subjectGuids){
        // This is the many-subject overload, with one resource and many subjects. It has no
        // appGuid, and realmGuid is required here while it is optional in the single-subject
        // endpoints. Subject type 1 means role, as in authorizeResourcesToRole.
        return success(aceSvc.authorize(currentAction, realmGuid, 1, subjectGuids, resourceType, resourceGuid));
    }


    @RequestMapping(value="/ace/authorizeResourceToUsers", method = RequestMethod.POST)
    @ApiOperation("给多个用户设置权限")
    public String authorizeResourceToUsers(CurrentAction currentAction,
                                           @ApiParam("受管域Guid")@RequestParam String realmGuid,
                                           @ApiParam(required = true, value = "资源的Guid")@RequestParam String resourceGuid,
                                           @ApiParam(required = true, value = "请求资源类型")@RequestParam int resourceType,
                                           @ApiParam(required = true, value = "授权对象的Guids")@RequestBody List<String> subjectGuids){
        // This uses the same overload as authorizeResourceToRoles, with subject type 2 so that
        // subjectGuids are treated as users.
        return success(aceSvc.authorize(currentAction, realmGuid, 2, subjectGuids, resourceType, resourceGuid));
    }
}
