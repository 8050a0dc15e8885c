/*
 * Serves the authorization REST API: roles and role membership, station roles, function and
 * operation metadata, applications and their managers, realm managers, access grants, menu lookup
 * and per-user shortcut menus. Each handler reads its query parameters, request body or the
 * injected CurrentAction, and sometimes normalizes them first. Normalizing means splitting
 * comma-separated type strings into integer lists, defaulting or overriding a guid, or choosing
 * which filter slot gets a list. The handler then makes one delegate call and wraps the result
 * with the inherited success method. Entity results are often copied into DTO classes with
 * BeanHelper, or converted page by page with PageUtil or BeanUtil, before wrapping. Many
 * deprecated get* paths forward to a list* handler with the same arguments, so the old and new
 * URLs return the same payload.
 */
package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AppManagerDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.api.UserShortcutDTO;
import com.melnelor.dasc.authorization.api.UserShortcutDmn;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.App;
import com.melnelor.dcc.security.auth.api.AppBaseDTO;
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
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level javax.transaction.Transactional, when Spring's transaction support handles it,
 * runs each handler's delegate calls inside one transaction per request, so a service that writes
 * several rows is committed or rolled back as a unit. Every field is an injected collaborator and
 * no handler keeps request data in fields, so the controller itself holds no per-request state.
 * Every handler returns the String that the inherited success method builds from its payload.
 */
@RestController
@Api(tags = "授权管理接口")
@Transactional
public class AuthorizationController extends BaseController {

    /**
     * Role service behind role creation and modification with caller context, member add and
     * remove, sort changes, station-role membership, role cloning, and the user and org lookups
     * done through roles.
     */
    @Resource
    RoleSvc roleSvc;

    /**
     * Role domain used for the listings by type, group, realm, name, ids and guids, for the
     * prepare endpoints, paging, and the direct add, modify and delete endpoints that skip
     * RoleSvc.
     */
    @Resource
    RoleDmn roleDmn;

    /**
     * Used by one endpoint in this controller, the login-name lookup near the end.
     */
    @Autowired
    UserDmn userDmn;

    /**
     * Role-member domain used for three things: listing a member's roles, deleting members without
     * going through RoleSvc, and setting a member's sort number directly.
     */
    @Resource
    RoleMemberDmn roleMemberDmn;

    /**
     * Function domain: lists functions without an app or by app guid, gets a function by guid,
     * pages functions and deletes them by a guid list.
     */
    @Autowired
    FunctionDmn functionDmn;

    /**
     * Operation domain behind the /operations endpoints (list, get, delete, page, prepare). Saving
     * goes through AuthorizationSvc instead.
     */
    @Autowired
    OperationDmn operationDmn;

    @Autowired
    RealmDmn realmDmn;

    @Autowired
    RealmOrgDmn realmOrgDmn;

    /**
     * Authorization service that handles writes and lookups spread over operations, functions,
     * apps, role-by-name checks, id-based user membership, grants, role cloning and realm role
     * lists.
     */
    @Autowired
    AuthorizationSvc authorizationSvc;

    /**
     * Access-control service: menu and function resolution for a user, the available grants for a
     * subject, the subject trees behind a grant, authorize calls, and realm user and org lookups.
     */
    @Autowired
    AceSvc aceSvc;

    @Autowired
    OrgDmn orgDmn;

    /**
     * App domain used to load a single app by guid and to list all apps.
     */
    @Autowired
    AppDmn appDmn;

    /**
     * Realm-manager domain: lists, prepares, adds and deletes a realm's managers, and lists the
     * realms a user manages.
     */
    @Autowired
    RealmManagerDmn realmManagerDmn;

    /**
     * App-manager domain: lists, prepares, adds and deletes an app's managers, and finds the apps
     * a login name may manage.
     */
    @Autowired
    AppManagerDmn appManagerDmn;

    /**
     * Account service used for the org/user tree of a realm and for the roles linked to orgs by id
     * or guid.
     */
    @Autowired
    AccountSvc accountSvc;

    /**
     * Shortcut domain behind sort up, sort down, modify and modify-prepare. Add, delete and list
     * go through UserShortcutSvc.
     */
    @Autowired
    UserShortcutDmn userShortcutDmn;

    /**
     * Shortcut service that adds shortcuts for the caller, pages the choices, deletes shortcuts by
     * guid and lists a login name's shortcuts.
     */
    @Autowired
    UserShortcutSvc userShortcutSvc;

    /**
     * The single service behind the role-filter endpoints. Each of them is a thin wrapper that only picks
     * which optional filter list to pass.
     */
    @Autowired
    ExtendedAccountSvc extendedAccountSvc;

    //region 1.角色信息接口

    @ApiOperation(value = "角色查询，按类型查询", response = Result.class)
    @RequestMapping(value = "/roles/list", method = RequestMethod.GET)
    public String getRolesByType(@ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // A null or empty types value sends null to listByTypes; the parameter description says
        // this means all roles. Any other value is split into integers first.
        if (StringUtil.isEmpty(types)) {
            return success(roleDmn.listByTypes(null));
        }
        // The parameter description asks for comma-separated values, so a request with types=1,3
        // is meant to give the list [1, 3].
        List<Integer> roleTypes = CollectionUtil.string2IntegerList(types);
        return success(roleDmn.listByTypes(roleTypes));
    }

    /**
     * 得到某个组的直接孩子
     */
    @ApiOperation(value = "角色查询，按组查询", response = RoleDTO.class)
    @RequestMapping(value = "/roles/listChildren", method = RequestMethod.GET)
    public String getRoleOfGroup(@ApiParam("组的guid。") @RequestParam String guid,
                                 @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // guid is required and names the group whose direct children are listed. The types
        // handling matches /roles/list: empty or absent gives null, otherwise an integer list.
        if (StringUtil.isEmpty(types)) {
            return success(roleDmn.listDirectChildren(guid, null));
        }
        List<Integer> roleTypes = CollectionUtil.string2IntegerList(types);
        return success(roleDmn.listDirectChildren(guid, roleTypes));
    }

    @ApiOperation(value = "通过域查询角色", response = RoleDTO.class)
    @RequestMapping(value = "/realmRoles/listRoles", method = RequestMethod.GET)
    public String listByReamAndRoleTypes(@ApiParam("域的Guid") @RequestParam String realmGuid,
                                         @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // Unlike /roles/list, an absent or empty types value is not turned into null. It is
        // replaced by the fixed string "1,2,3", so listByReamAndRoleTypes always gets a
        // three-element type list by default.
        if (StringUtil.isEmpty(types)) {
            types = "1,2,3";
        }
        List<Integer> roleTypes = CollectionUtil.string2IntegerList(types);
        return success(roleDmn.listByReamAndRoleTypes(realmGuid, roleTypes));
    }

    @ApiOperation(value = "准备角色新建数据，包括可选父角色、角色类型、互斥类型、默认值", response = Result.class)
    @RequestMapping(value = "/realmRoles/prepareAdd", method = RequestMethod.GET)
    public String prepareRoleAdd(@ApiParam("域的Guid") @RequestParam(name = "realmGuid") String realmGuid, @ApiParam("默认角色的父级角色guid") @RequestParam(required = false) String parentGuid, @ApiParam("当前角色的Guid") @RequestParam(required = false) String guid, @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String roleTypes) {
        // roleTypes is checked against null only, so an absent parameter gives null while an empty
        // string still goes through string2IntegerList. realmGuid and parentGuid are forwarded in
        // that order, ahead of the types.
        return success(roleDmn.prepareAdd(realmGuid, parentGuid,
                roleTypes == null ? null : CollectionUtil.string2IntegerList(roleTypes)));
    }

    @ApiOperation(value = "准备角色修改数据，包括可选父角色、角色类型、互斥类型、默认值", response = Result.class)
    @RequestMapping(value = "/realmRoles/prepareModify", method = RequestMethod.GET)
    public String prepareRoleModify(@ApiParam("当前角色的Guid") @RequestParam String guid) {
        // Loads the data for editing the role identified by guid, as the operation description
        // lists it: candidate parents, role types, mutual-exclusion types and defaults.
        return success(roleDmn.prepareModify(guid));
    }

    /**
     * The {classifid} segment lets one handler serve every URL of the form /realmRoles/add…Role.
     */
    @ApiOperation(value = "角色按域添加", response = RoleDTO.class)
    @RequestMapping(value = "/realmRoles/add{classifid}Role", method = RequestMethod.POST)
    public String AddRoleWithRealm(@ApiParam("域的Guid") @RequestParam(required = false) String realmGuid,
            @ApiParam("被添加的角色组对象") @RequestBody RoleDTO dto, CurrentAction currentAction) {
        // An absent parameter, or the literal text "null", keeps whatever realm the DTO body
        // already carries.
        if (realmGuid != null && !"null".equals(realmGuid))
            dto.setRealmGuid(realmGuid);
        // The DTO, now carrying the effective realm guid, goes to RoleSvc together with the caller
        // context, and the value RoleSvc returns becomes the response payload.
        return success(roleSvc.addRole(dto, currentAction));
    }

    /**
     * Like the other {classifid} routes, any text between delete and the end of the segment
     * reaches this handler.
     */
    @ApiOperation(value = "批量删除角色。")
    @RequestMapping(value = "/roles/delete{classifid}", method = RequestMethod.POST)
    public String deleteRoles(@ApiParam("角色guid数组") @RequestBody List<String> roleGuids, CurrentAction currentAction) {
        // All guids go to RoleSvc in one call with the caller context, inside the request's
        // transaction. The response carries no payload.
        roleSvc.deleteRolesByGuids(roleGuids, currentAction);
        return success();
    }

    @ApiOperation(value = "角色修改")
    @RequestMapping(value = "/roles/modify{classifid}", method = RequestMethod.POST)
    public String modifyRole(@ApiParam("被修改角色的对象") @RequestBody RoleDTO dto, CurrentAction currentAction) {
        // The returned value of modifyRole is wrapped directly, without a DTO copy, unlike the
        // plain /roles/modifyRole endpoint further down.
        return success(roleSvc.modifyRole(dto, currentAction));
    }

    @ApiOperation(value = "通过角色Guid获取角色", response = Result.class)
    @RequestMapping(value = "/roles/get", method = RequestMethod.GET)
    public String getRole(@ApiParam("角色Guid") @RequestParam String guid) {
        // The entity from getByGuid is copied into a new RoleDTO instance before wrapping.
        return success(BeanHelper.copyProperties(roleDmn.getByGuid(guid), RoleDTO.class));
    }

    @ApiOperation(value = "分页查询角色", response = Result.class)
    @RequestMapping(value = "/roles/page", method = RequestMethod.GET)
    public String pageRolesByType(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                  @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize,
                                  @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // Only a null types value takes the unfiltered pageAll path. An empty string goes to
        // pageByTypes through string2IntegerList. In both cases PageUtil.convertPage turns each
        // page element into a RoleDTO.
        if (types == null) {
            return success(PageUtil.convertPage(roleDmn.pageAll(pageIndex, pageSize), RoleDTO.class));
        }
        return success(PageUtil.convertPage(roleDmn.pageByTypes(pageIndex, pageSize, CollectionUtil.string2IntegerList(types)), RoleDTO.class));
    }


    //region 添加分页和查询内容
    @ApiOperation(value = "获取添加角色成员准备数据", response = Result.class)
    @RequestMapping(value = "/roleMembers/memberPrepare", method = RequestMethod.GET)
    public String getRoleChildPrepare(
            @ApiParam("页码") @RequestParam Integer pageIndex,
            @ApiParam("页面大小") @RequestParam Integer pageSize,
            @ApiParam("角色的Guid") @RequestParam String roleGuid,
            @ApiParam("所属域") @RequestParam(required = false) String realmGuid,
            @ApiParam("查询内容") @RequestParam(required = false) String searchContent,
            @ApiParam("成员的类型，memberType=1代表获取用户；memberType=2代表获取角色；") @RequestParam int memberType,
            @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。在角色成员添加时只能是系统角色type=1") @RequestParam(required = false) String types) {
        // Empty or absent types gives null. The parameter description says memberType 1 pages
        // users and 2 pages roles, and that only type 1 (system roles) is allowed when adding role
        // members. searchContent is passed ahead of memberType and the optional realmGuid goes
        // last, so the service order differs from the request order.
        Page result = roleSvc.getRoleChildPrepare(pageIndex, pageSize, roleGuid,
                searchContent, memberType, StringUtil.isEmpty(types) ? null : CollectionUtil.string2IntegerList(types), realmGuid);
        return success(result);
    }

    //endregion

    @ApiOperation("修改角色成员的排序号，上调")
    @RequestMapping(value = "roleMembers/changeSortUp", method = RequestMethod.POST)
    public String changeRoleMemberSortUp(@ApiParam("角色Guid") @RequestParam String roleGuid,
                                         @ApiParam("成员Guid") @RequestParam String memberGuid) {
        // Moves memberGuid one place earlier within roleGuid's member ordering. The work is done
        // in RoleSvc and the response has no payload.
        roleSvc.changeRoleMemberSortUp(roleGuid, memberGuid);
        return success();
    }

    @ApiOperation("修改角色成员的排序号，下调")
    @RequestMapping(value = "roleMembers/changeSortDown", method = RequestMethod.POST)
    public String changeRoleMemberSortDown(@ApiParam("角色Guid") @RequestParam String roleGuid,
                                           @ApiParam("成员Guid") @RequestParam String memberGuid) {
        // Mirror of changeSortUp, moving the member one place later.
        roleSvc.changeRoleMemberSortDown(roleGuid, memberGuid);
        return success();
    }

    @ApiOperation(value = "获取角色成员，用户：角色", response = Result.class)
    @RequestMapping(value = "/roleMembers/listMemberUsers", method = RequestMethod.GET)
    public String listUserMembersOfRole(@ApiParam("角色的guid") @RequestParam(name = "roleGuid") String roleGuid) {
        // The member type is fixed at 1 (users, as the memberType descriptions elsewhere state)
        // and the type filter is null. The single roleGuid is wrapped in a one-element list
        // because the service takes a list of role guids.
        return success(roleSvc.getMembersOfRoleByType(1, Arrays.asList(roleGuid), null));
    }

    @ApiOperation(value = "获取角色成员，用户：角色", response = Result.class)
    @RequestMapping(value = "/roleMembers/listMemberRoles", method = RequestMethod.GET)
    public String listRoleMembersOfRole(@ApiParam("角色的guid") @RequestParam(name = "roleGuid") String roleGuid,
                                        @ApiParam("如果查询的是角色，可以通过该参数控制角色类型") @RequestParam(name = "types", required = false) String types) {
        // The member type is fixed at 2 (roles). types is handed to string2IntegerList directly,
        // without the null or empty check other endpoints use, so that helper decides what an
        // absent value means.
        return success(roleSvc.getMembersOfRoleByType(2, Arrays.asList(roleGuid), CollectionUtil.string2IntegerList(types)));
    }

    @ApiOperation("添加角色成员")
    @RequestMapping(value = "/roleMembers/add{classifid}Members", method = RequestMethod.POST)
    public String addMembersToRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                   @ApiParam("成员的类型，memberType=1用户；memberType=2角色") @RequestParam Integer memberType,
                                   @ApiParam("成员的guid，user的guid或者role的guid") @RequestBody Collection<String> memberGuids,
                                   CurrentAction currentAction) {
        // This variant passes CurrentAction. The /roleMembers/addMembersToRole endpoint below
        // calls the three-argument overload without it.
        roleSvc.addMembersToRole(roleGuid, memberType, memberGuids, currentAction);
        return success();
    }

    @ApiOperation(value = "删除角色成员", response = Result.class)
    @RequestMapping(value = "/roleMembers/delete{classifid}Members", method = RequestMethod.POST)
    public String deleteMembersFromRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                        @ApiParam("角色或者用户的guid") @RequestBody Collection<String> memberGuids, CurrentAction currentAction) {
        // The caller's login name picks the overload. A non-empty name uses the variant that takes
        // CurrentAction; otherwise the two-argument variant runs with no caller context. Example:
        // a request with an empty login name runs roleSvc.deleteMembersFromRole(roleGuid,
        // memberGuids).
        if (StringUtil.isNotEmpty(currentAction.getCurrentUserLoginName())) {
            roleSvc.deleteMembersFromRole(roleGuid, memberGuids, currentAction);
        } else {
            roleSvc.deleteMembersFromRole(roleGuid, memberGuids);
        }
        return success();
    }

    //endregion

    @ApiOperation("获取成员的所属角色")
    @RequestMapping(value = "/roleMembers/listRolesByMember", method = RequestMethod.GET)
    public String listBelongingOfRole(
            @ApiParam("成员的Guid，可以是用户的guid，也可以是角色的Guid") @RequestParam String memberGuid
    ) {
        // The member guid is wrapped in a one-element list and null is passed as the second
        // argument. The resulting roles are copied into RoleDTO instances.
        return success(BeanHelper.copyProperties(roleMemberDmn.getRoleOfMember(Arrays.asList(memberGuid), null), RoleDTO.class));
    }

    @ApiOperation("添加成员的所属角色")
    @RequestMapping(value = "/roleMembers/addBelongingRoles", method = RequestMethod.POST)
    public String addRolesToMember(@ApiParam("成员的Guid，可以是用户的guid，也可以是角色的Guid") @RequestParam String memberGuid,
                                   @ApiParam("成员的类型，memberType=1用户；memberType=2角色") @RequestParam Integer memberType,
                                   @ApiParam("成员的guid，user的guid或者role的guid") @RequestBody Collection<String> roleGuids,
                                   CurrentAction currentAction
                                   ) {
        // RoleSvc takes the arguments in a different order from the request: roleGuids first, then
        // memberType, then memberGuid, then the caller context.
        roleSvc.addRolesToMember(roleGuids, memberType, memberGuid, currentAction);
        return success();
    }


    @ApiOperation(value = "删除角色成员", response = Result.class)
    @RequestMapping(value = "/roleMembers/deleteBelongingRoles", method = RequestMethod.POST)
    public String deleteRolesFromMember(@ApiParam("成员人员/角色的guid") @RequestParam String memberGuid,
                                        @ApiParam("角色或者用户的guid") @RequestBody Collection<String> roleGuids,
                                        CurrentAction currentAction
                                        ) {
        // Inverse of addBelongingRoles. No member type is sent; the service gets roleGuids, the
        // member guid and CurrentAction in that order.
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
        // An absent roleTypes becomes an empty list here, not null as in memberPrepare, and an
        // empty string still goes through string2IntegerList. searchContent moves ahead of
        // realmGuid and memberGuid in the service call, so the order there differs from the
        // request.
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
        // Pages the users that can be added to a station role. The operation description says orgs
        // are left out. The arguments keep the request's order.
        return success(roleSvc.getRoleStationPrepare(pageIndex, pageSize, realmGuid, roleGuid, searchContent));
    }

    @ApiParam("将人添加到岗位角色中")
    @RequestMapping(value="/roleMembers/addStationUser", method = RequestMethod.POST)
    public String addUserToStationRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                       @ApiParam("用户的Guid") @RequestBody List<String> userGuids) {
        // Adds each user guid in the body to the station role through RoleSvc and returns no
        // payload.
        roleSvc.addUserToStationRole(roleGuid, userGuids);
        return success();
    }

    @ApiParam("将人添从岗位角色中删除")
    @RequestMapping(value="/roleMembers/deleteStationUser", method = RequestMethod.POST)
    public String deleteUserofStationRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                            @ApiParam("用户机构（岗位）的Guid") @RequestBody List<String> userGuids){
       // The body guids are passed as they stand. The parameter description calls them user-org
       // (station) guids, not plain user guids.
       roleSvc.deleteUserFromStationRole(roleGuid, userGuids);
       return success();
    }

    @ApiOperation(value = "获取Org对应关联的角色")
    @RequestMapping(value = "/roles/available", method = RequestMethod.GET)
    public String getAvailableRolesByOrg(@RequestParam String orgGuid){
        // Lists the roles linked to one org guid through RoleDmn.
        return success(roleDmn.listAvailableRolesByOrg(orgGuid));
    }

    @RequestMapping(value = "/u/menus", method = RequestMethod.GET)
    @ApiOperation(value = "用户获取自身的可用菜单")
    public String getAvailableMenusOfUser(CurrentAction currentAction,
                                               @ApiParam("应用的Guid，可选，当同一个前端需要获取多个应用菜单的特殊情况时使用，如果不传则默认使用当前应用的guid")@RequestParam(required = false) String appGuid){
        // The user comes from the caller's login name, and the read-only flag also comes from
        // CurrentAction. When the query omits appGuid, the current app identity is used instead.
        // The other arguments are the same fixed set as the guid-based menu endpoint below, so the
        // two differ only in how the user and the app are identified.
        return success(aceSvc.getResourcesOfUserByLoginName(currentAction.getCurrentUserLoginName() , 1, Arrays.asList(1),
                "", 0, false, appGuid == null ? currentAction.getAppIdentity() : appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(value = "/userFuntions/getAvailableMenus", method = RequestMethod.GET)
    @ApiOperation(value = "获取用户的可用菜单")
    public String getAvailableMenusOfUser(@ApiParam("用户的Guid")@RequestParam String userGuid,
                                              @ApiParam("应用的Guid")@RequestParam String appGuid,
                                              CurrentAction currentAction){
        // Same fixed arguments as /u/menus, but the user is given by guid and appGuid is required.
        // The third argument is the one-element list [1]; the functions endpoint below passes null
        // in that place.
        return success(aceSvc.getResourcesOfUserByGuid(userGuid,1, Arrays.asList(1),
                "",0, false, appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(method = RequestMethod.GET,value = "/userFuntions/getAvailableFuntions")
    @ApiOperation("获取用户的所有可用功能，包含功能和菜单")
    public String getAvailableFunctionsOfUser(@ApiParam("用户的Guid")@RequestParam String userGuid,
                                              @ApiParam("应用的Guid")@RequestParam String appGuid,
                                              CurrentAction currentAction){
        // Passing null where the menu lookups pass [1] is the only difference from
        // getAvailableMenus. The operation description says the result then holds both functions
        // and menus.
        return success(aceSvc.getResourcesOfUserByGuid(userGuid,1, null,
                "",0, false, appGuid, currentAction.getReadOnly()));
    }

    @RequestMapping(method = RequestMethod.GET,value = "/appUsers/getAssociatedUsers")
    @ApiOperation("通过应用Guid获取对应应用的功能被授予权限的人员")
    public String getUsersAssociatedWithApp(@ApiParam("应用Guid")@RequestParam String appGuid){
        // Lists the users who hold grants on functions of the given app. The lookup is done by
        // AceSvc.
        return success(aceSvc.getAuthorizedAppUser(appGuid));
    }

    @RequestMapping(value = "/userroles/roles/list", method = RequestMethod.GET)
    @ApiOperation("获取用户的所属角色")
    public String listRolesByUserGuid(@ApiParam("用户Guid") @RequestParam String userGuid,
                                                 @ApiParam("角色类型") @RequestParam(name = "types")String types
    ) {
        // member type 1: user
        // types is required here, unlike roleTypes in prepareBelongingRoles, and is split into an
        // Integer array before being wrapped as a list. The false flag is passed through as it
        // stands and its meaning lives in RoleSvc.
        return success(BeanHelper.copyProperties(roleSvc.getRoleOfMemberById(1, userGuid, false, Arrays.asList(ArrayUtil.string2IntegerArray(types))), RoleDTO.class));
    }

    @RequestMapping(value="/ace/listRoleAuthz",method = RequestMethod.GET)
    @ApiOperation("通过应用的Guid和角色的Guid获取功能列表，如果角色已经对该功能有权限了，那么就会有一个select被设置为True")
    public String listAuthzOfRole(@ApiParam("应用的Guid")@RequestParam String appGuid,
                                  @ApiParam("角色的Guid")@RequestParam String roleGuid,
                                  CurrentAction currentAction){
        // Uses the app guid, the role guid as subject, a subject-type argument of 1 and the
        // caller's read-only flag. The operation description says the service marks functions the
        // role already holds as selected.
        return success(aceSvc.listAvailableAuthzesBySubjectGuid(appGuid, roleGuid, 1,
                 currentAction.getReadOnly()));
    }

    @RequestMapping(value="/aces/users/authzes/availables/list",method = RequestMethod.GET)
    @ApiOperation("获取直接给用户授权的功能列表，互斥类型为不互斥，直接给用户授权时，只能授予不互斥类型的权限，如果用户已经对该功能有权限了，那么就会有一个select被设置为True")
    public String listUserAvailabeAuthzes(@ApiParam("应用的Guid")@RequestParam String appGuid,
                                          @ApiParam("用户的Guid")@RequestParam String userGuid,
                                          CurrentAction currentAction){
        // Passes the user guid in the subject slot together with the caller's read-only flag. The
        // operation description says only non-exclusive grants can be given to a user directly.
        return success(aceSvc.listAvailableAuthzesBySubjectGuid(appGuid, userGuid, 1,
                currentAction.getReadOnly()));
    }

    @RequestMapping(value = "/ace/listResourceAuthz", method = RequestMethod.GET)
    @ApiOperation("通过功能获取查询可以授权的对象，那么就会有一个select被设置为True")
    public String listAuthzOfResource(@ApiParam("受管域Guid") @RequestParam String realmGuid,
                                      @ApiParam("资源的guid") @RequestParam String resourceGuid,
                                      @ApiParam("资源的类型") @RequestParam int resourceType,
                                      @ApiParam("授权对象的类型") @RequestParam int subjectType) {
        // Every parameter is forwarded unchanged. The result lists the subjects that can be
        // granted the resource and marks those that already hold it.
        return success(aceSvc.listAuthzByResource(realmGuid, resourceGuid, resourceType, subjectType));
    }

    @RequestMapping(value = "/ace/getSubjectByUserFunction", method = RequestMethod.GET)
    @ApiOperation("根据用户获取权限来源，查询的数据是用户和角色的树形结构")
    public String getSubjectByAuth(@ApiParam("用户guid")@RequestParam String userGuid,
                                   @ApiParam("功能guid")@RequestParam String functionGuid){
        // Returns a user-and-role tree that shows where the user's grant on functionGuid comes
        // from.
        return success(aceSvc.getSubjectByAuth(userGuid, functionGuid));
    }


    /**
     * One subject receiving many resources. realmGuid is optional here, and the authorize overload
     * takes appGuid and realmGuid before the subject type and guid.
     */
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


    /**
     * Same shape as authorizeResourcesToRole, with the user guid in the subject slot.
     */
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


    /**
     * The reverse direction: one resource granted to many subjects. This authorize overload takes
     * the subject list and a single resource guid, has no appGuid, and realmGuid is required.
     */
    @RequestMapping(value="/ace/authorizeResourceToRoles", method = RequestMethod.POST)
    @ApiOperation("给多个角色设置权限")
    public String authorizeResourceToRoles(CurrentAction currentAction,
                                           @ApiParam("受管域Guid")@RequestParam String realmGuid,
                                           @ApiParam(required = true, value = "资源的Guid")@RequestParam String resourceGuid,
                                           @ApiParam(required = true, value = "请求资源类型")@RequestParam int resourceType,
                                           @ApiParam(required = true, value = "授权对象的Guids")@RequestBody List<String> subjectGuids){
        // Subject type 1 matches the role value used by authorizeResourcesToRole.
        return success(aceSvc.authorize(currentAction, realmGuid, 1, subjectGuids, resourceType, resourceGuid));
    }


    @RequestMapping(value="/ace/authorizeResourceToUsers", method = RequestMethod.POST)
    @ApiOperation("给多个用户设置权限")
    public String authorizeResourceToUsers(CurrentAction currentAction,
                                           @ApiParam("受管域Guid")@RequestParam String realmGuid,
                                           @ApiParam(required = true, value = "资源的Guid")@RequestParam String resourceGuid,
                                           @ApiParam(required = true, value = "请求资源类型")@RequestParam int resourceType,
                                           @ApiParam(required = true, value = "授权对象的Guids")@RequestBody List<String> subjectGuids){
        // Subject type 2 matches the user value used by authorizeResourcesToUser.
        return success(aceSvc.authorize(currentAction, realmGuid, 2, subjectGuids, resourceType, resourceGuid));
    }

    @RequestMapping(value = "/ace/listUsers",method = RequestMethod.GET)
    @ApiOperation(value = "用户机构树",response = TreeNodeDTO.class)
    public String listOrgUserTree(@ApiParam("域Guid") @RequestParam String realmGuid){
        // The arguments null and 1 are passed to listExtOrgTree as they stand. The response is the
        // org/user tree the operation declares as TreeNodeDTO.
        return success(accountSvc.listExtOrgTree(realmGuid,null, 1));
    }

    @ApiOperation(value = "根据用户的Guid获取用户的可用权限",response = FunctionDTO.class)
    @RequestMapping(value = "/ace/listUserFunctions",method = RequestMethod.GET)
    public String listFunctionsOfUserByGuid(@ApiParam("用户的Guid") @RequestParam String userGuid, @ApiParam("应用的Guid") @RequestParam String appGuid){
        // Same call as the guid menu lookup, but with [1, 2] as the third argument and no
        // read-only flag, so the seven-argument overload of getResourcesOfUserByGuid is used.
        return success(aceSvc.getResourcesOfUserByGuid(userGuid, 1, Arrays.asList(1, 2), "",
                0, false, appGuid));
    }

    @RequestMapping(value = "/realmManagers/listUsers", method = RequestMethod.GET)
    @ApiOperation(value = "查询域的已有管理员，现在查询出来的结果是用户",response = UserDTO.class)
    public String listRealmManager(@ApiParam("域的Guid") @RequestParam(name = "realmGuid") String realmGuid){
        // The current managers of the realm are returned as users, as the operation description
        // notes.
        return success(this.realmManagerDmn.getRealmManagers(realmGuid));
    }

    @RequestMapping(value = "/realmManagers/prepareUsers", method = RequestMethod.GET)
    @ApiOperation(value = "查询域可以被设置为域管理员的用户，现在查询出来的结果是用户",response = UserDTO.class)
    public String getRealmManagerPrepare(@ApiParam("页码") @RequestParam Integer pageIndex,
                                         @ApiParam("页面大小") @RequestParam Integer pageSize,
                                         @ApiParam("用户搜索关键字") @RequestParam(required = false) String searchContent,
                                         @ApiParam("域的Guid") @RequestParam String realmGuid){
        // Pages the users that can become realm managers, with an optional search keyword.
        // realmGuid is passed before searchContent.
        return success(this.realmManagerDmn.getRealmManagerPrepare(pageIndex, pageSize, realmGuid, searchContent));
    }

    @RequestMapping(value = "/realmManagers/add", method = RequestMethod.POST)
    @ApiOperation("添加域管理员")
    public String addRealmManager(@ApiParam("域的guid") @RequestParam String realmGuid,
                                  @ApiParam("用户标识数组") @RequestBody List<String> userGuids){
        // Adds every user guid in the body as a manager of the realm and returns no payload.
        this.realmManagerDmn.add(realmGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/realmManagers/delete", method = RequestMethod.POST)
    @ApiOperation("删除域的管理员")
    public String deleteRealmManager(@ApiParam("域的guid") @RequestParam String realmGuid,
                                     @ApiParam("用户标识数组")@RequestBody List<String> userGuids){
        // Removes the listed users from the realm's managers and returns no payload.
        this.realmManagerDmn.delete(realmGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/u/apps", method = RequestMethod.GET)
    @ApiOperation(value = "查询用户能够管理的应用",response = App.class)
    public String getUserApp(CurrentAction currentAction, @ApiParam("被授权对象，一般是不需要的，但是在用户授权的时候要区分是否为用户，如果是机构则不许授权。") @RequestParam(required = false) String userSubjectGuid){
        // The apps are looked up by the caller's login name. userSubjectGuid is optional; the
        // parameter description says it is used during user grants so that orgs are not granted.
        return success(this.appManagerDmn.getAppByUserLoginName(currentAction.getCurrentUserLoginName(), userSubjectGuid));
    }

    @RequestMapping(value = "/operations", method = RequestMethod.GET)
    @ApiOperation(value = "获取公共操作")
    public String getOperations(){
        // Lists the shared operations.
        return success(this.operationDmn.findAll());
    }

    @RequestMapping(value = "/operations", method = RequestMethod.POST)
    @ApiOperation(value = "添加的操作")
    public String addOperation(@RequestBody OperationDTO operationDTO){
        // Creating an operation and updating it share saveOperation. This POST sends the body as
        // it was received.
        return success(this.authorizationSvc.saveOperation(operationDTO));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.PUT)
    @ApiOperation(value = "修改操作")
    public String modifyOperation(@PathVariable String guid, @RequestBody OperationDTO operationDTO){
        // The path guid is written into the DTO before saving, so the update always targets the
        // operation named in the URL, whatever guid the body carried.
        operationDTO.setGuid(guid);
        return success(this.authorizationSvc.saveOperation(operationDTO));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.GET)
    @ApiOperation(value = "获取操作")
    public String getOperation(@PathVariable String guid){
        // Returns the stored operation for the path guid.
        return success(this.operationDmn.getByGuid(guid));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.DELETE)
    @ApiOperation(value = "删除操作")
    public String deleteOperation(@PathVariable String guid){
        // Deletes the operation for the path guid and returns no payload.
        this.operationDmn.deleteByGuid(guid);
        return success();
    }

    @RequestMapping(value = "/operations/page", method = RequestMethod.GET)
    @ApiOperation(value = "分页查询操作")
    public String getOperationByPage(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                     @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize){
        // Unlike the role and function pages, the page from operationDmn is wrapped without a DTO
        // conversion.
        return success(this.operationDmn.pageAll(pageIndex, pageSize));
    }

    @RequestMapping(value = "/operations/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "添加、修改操作的元数据获取")
    public String prepareOperation(){
        // The second success argument, true, is passed here and in prepareFunction and nowhere
        // else in this controller.
        return success(this.operationDmn.prepare(),true);
    }

    @RequestMapping(value = "/functions", method = RequestMethod.GET)
    @ApiOperation(value = "获取公共的功能")
    public String getFunctions(){
        // Lists the functions that belong to no app and copies each one into a FunctionDTO.
        return success(BeanHelper.copyProperties(this.functionDmn.getFunctionWithoutApp(), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/list", method = RequestMethod.GET)
    @ApiOperation(value = "通过App获取功能")
    public String listFunctionsByRealm(@RequestParam @ApiParam("应用的Guid") String appGuid){
        // Shares its lookup with /functions/getFunctionsOfAppByGuid, which also calls getByAppGuid
        // and copies into FunctionDTO.
        return success(BeanHelper.copyProperties(this.functionDmn.getByAppGuid(appGuid), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/add", method = RequestMethod.POST)
    @ApiOperation(value = "添加的功能")
    public String addFunctionWithRealm(@ApiParam("app的Guid")  @RequestParam(required = false) String appGuid,@RequestBody FunctionDTO functionDTO){
        // isNotBlank treats null, empty and whitespace-only appGuid values alike: all three keep
        // the appGuid from the body. Any other value overrides it.
        if(StringUtils.isNotBlank(appGuid)){
            functionDTO.setAppGuid(appGuid);
        }
        // The value returned by addFunction is wrapped without a DTO copy, while modifyFunction's
        // result is copied into FunctionDTO.
        return success(this.authorizationSvc.addFunction(functionDTO));
    }

    @RequestMapping(value = "/functions/modify", method = RequestMethod.POST)
    @ApiOperation(value = "修改功能")
    public String modifyFunction(@RequestBody FunctionDTO functionDTO){
        // The modified entity that AuthorizationSvc returns is copied into a FunctionDTO.
        return success(BeanHelper.copyProperties(this.authorizationSvc.modifyFunction(functionDTO), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/delete", method = RequestMethod.POST)
    @ApiOperation(value = "删除功能")
    public String deleteFunction(@ApiParam("功能标识数组") @RequestBody List<String> functionGuids){
        // Deletes every function guid in the body through FunctionDmn and returns no payload.
        this.functionDmn.delete(functionGuids);
        return success();
    }

    @RequestMapping(value = "/functions/listChildren", method = RequestMethod.GET)
    @ApiOperation(value = "获取功能children")
    public String functionChildren(@RequestParam(required = false)@ApiParam("功能父级GUid") String parentGuid,
                                   @RequestParam @ApiParam("查询下级的级别") int childrenLevel,
                                   @RequestParam @ApiParam("是否包含本身") Boolean containSelf){
        // parentGuid may be absent and is passed as null. childrenLevel says how many levels down
        // to go, containSelf says whether the parent is included, and the fourth argument is
        // always null.
        return success(this.authorizationSvc.getFunctionChildren(parentGuid, childrenLevel, containSelf, null));
    }

    @RequestMapping(value = "/functions/get", method = RequestMethod.GET)
    @ApiOperation(value = "获取功能")
    public String getFunction(@ApiParam("功能Guid") @RequestParam String guid){
        // Returns the stored function for the guid, without a DTO copy.
        return success(this.functionDmn.getByGuid(guid));
    }

    @RequestMapping(value = "/functions/page", method = RequestMethod.GET)
    @ApiOperation(value = "分页查询功能")
    public String getFunctionByPage(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize){
        // Each element of the page is converted to FunctionDTO by PageUtil.convertPage.
        return success(PageUtil.convertPage(this.functionDmn.pageAll(pageIndex, pageSize), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "添加、修改功能的元数据获取")
    public String prepareFunction(@ApiParam("应用Guid") @RequestParam(required = false)String appGuid,
                                  @ApiParam("非必须，如果为空代表获取所有的功能元数据，如果传入了一个FunctionGuid，代表获取非对应的功能下面的其余Function") @RequestParam(required = false)String functionGuid,
                                  @ApiParam("应用默认的父级功能的Guid") @RequestParam(required = false) String parentGuid){
        // All three guids are optional and are forwarded as null when absent. The parameter
        // description says a functionGuid asks for the functions other than that one.
        return success(this.authorizationSvc.prepareFunction(appGuid, functionGuid, parentGuid),true);
    }

    @ApiOperation("应用添加")
    @RequestMapping(value = "/apps/add",method = RequestMethod.POST)
    public String addApp(CurrentAction currentAction,@ApiParam("应用的添加对象序列化字符串") @RequestBody AppBaseDTO app){
        // Creating an app takes the caller context together with the app body.
        return success(this.authorizationSvc.addAppBase(currentAction, app));
    }

    @ApiOperation(value = "应用修改",response = Result.class)
    @RequestMapping(value = "/apps/modify",method = RequestMethod.POST)
    public String modifyApp(CurrentAction currentAction,@ApiParam("应用的修改对象序列化字符串") @RequestBody AppBaseDTO app){
        // Modifying an app also takes the caller context. The service's return value is the
        // payload.
        return success(this.authorizationSvc.modifyAppBase(currentAction, app));
    }

    @ApiOperation(value = "应用删除",response = Result.class)
    @RequestMapping(value = "/apps/delete",method = RequestMethod.POST)
    public String deleteApp(CurrentAction currentAction,@ApiParam("guid")  @RequestBody List<String> guids){
        // Deletes every app guid in the body in one call, with the caller context, and returns no
        // payload.
        this.authorizationSvc.deleteAppByGuids(currentAction, guids);
        return success();
    }

    @ApiOperation("查询应用信息")
    @RequestMapping(value = "/apps/get",method = RequestMethod.GET)
    public String getAppInfo(@ApiParam("应用的guid") @RequestParam String guid){
        // Loads one app by guid through AppDmn.
        return success(this.appDmn.loadByGuid(guid));
    }

    @ApiOperation("获取应用列表")
    @RequestMapping(value = "/apps/list",method = RequestMethod.GET)
    public String listAllApps(){
        // Copies every app from findAll into an AppBaseDTO.
        return success(BeanHelper.copyProperties(this.appDmn.findAll(),AppBaseDTO.class));
    }

    @ApiOperation("获取应用列表")
    @RequestMapping(value = "/apps/prepare",method = RequestMethod.GET)
    public String prepareApps(){
        return success("");
    }

    @RequestMapping(value = "/appManagers/list", method = RequestMethod.GET)
    @ApiOperation(value = "查询应用的已有管理员，现在查询出来的结果是用户",response = UserDTO.class)
    public String listAppManager(@RequestParam String appGuid){
        // The app's current managers are returned as users.
        return success(this.appManagerDmn.getAppManagers(appGuid));
    }

    @RequestMapping(value = "/appManagers/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "查询应用可以被设置为应用管理员的用户，现在查询出来的结果是用户",response = UserDTO.class)
    public String getAppManagerPrepare(@ApiParam("页码") @RequestParam Integer pageIndex,
                                              @ApiParam("页面大小") @RequestParam Integer pageSize,
                                              @ApiParam("用户搜索关键字") @RequestParam(required = false) String searchContent,
                                                  @ApiParam("应用Guid") @RequestParam String appGuid){
        // Pages the users that can become managers of the app. appGuid is passed before
        // searchContent.
        return success(this.appManagerDmn.getAppManagerPrepare(pageIndex, pageSize, appGuid, searchContent));
    }

    @RequestMapping(value = "/appManagers/add", method = RequestMethod.POST)
    @ApiOperation("添加应用管理员")
    public String addAppManager(@ApiParam("应用的guid") @RequestParam String appGuid,
                                  @ApiParam("用户标识数组") @RequestBody List<String> userGuids){
        // Adds each user in the body as a manager of the app.
        this.appManagerDmn.add(appGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/appManagers/delete", method = RequestMethod.POST)
    @ApiOperation("删除应用的管理员")
    public String deleteAppManager(@ApiParam("应用的guid") @RequestParam String appGuid,
                                     @ApiParam("用户标识数组")@RequestBody List<String> userGuids){
        // Removes the listed users from the app's managers.
        this.appManagerDmn.delete(appGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/u/pagePermissions", method = RequestMethod.GET)
    @ApiOperation(value = "获取当前登录用户的所有资源信息")
    public String getUserResources(CurrentAction currentAction){
        // Returns every resource of the caller, looked up by login name.
        return success(this.aceSvc.getUserResources(currentAction.getCurrentUserLoginName()));
    }

    @RequestMapping(value = "/u/shortcutAdd", method = RequestMethod.POST)
    @ApiOperation(value = "添加用户快捷菜单")
    public String adduserShortcut(CurrentAction currentAction, @ApiParam("快捷功能对象") @RequestBody List<String> funcGuids){
        // The shortcuts are added for the caller in CurrentAction, one for each function guid in
        // the body.
        return success(this.userShortcutSvc.adduserShortcut(currentAction,funcGuids));
    }

    @RequestMapping(value = "/u/shortcutAddPrepare", method = RequestMethod.GET)
    @ApiOperation(value = "显示可选快捷功能")
    public String shorcutAddPrepare(CurrentAction currentAction,@ApiParam(value = "页码，从1开始。",required = true) @RequestParam Integer pageIndex,
                                    @ApiParam(value = "页面大小",required = true)@RequestParam Integer pageSize){
        // Pages the functions the caller can add as shortcuts.
        return success(this.userShortcutSvc.addPrepare(currentAction,pageIndex,pageSize));
    }

	// /////////////////////系统快捷菜单接口 开始 ////////////////////////////////

	/** 删除用户快捷菜单 */
	@RequestMapping(value = "/u/shortcutDelete", method = RequestMethod.POST)
	@ApiOperation(value = "删除用户快捷菜单")
	public String deleteuserShortcut(@ApiParam(value = "快捷功能的guid") @RequestBody List<String> guids) {
		// Deletes the shortcut records named by the body guids. These are shortcut guids, not
		// function guids.
		userShortcutSvc.deleteuserShortcut(guids);
		
		return success();
	}

	/** 用户快捷菜单上调排序 */
	@RequestMapping(value = "/u/shortcutChangeSortUp", method = RequestMethod.POST)
	@ApiOperation(value = "上调用户快捷菜单排序")
	public String changeShorcutSortUp(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		// Moves the shortcut one place up. The order is handled by UserShortcutDmn, not the
		// service.
		userShortcutDmn.changeShorcutSortUp(guid);
		
		return success();
	}

	/** 用户快捷菜单下调排序 */
	@RequestMapping(value = "/u/shortcutChangeSortDown", method = RequestMethod.POST)
	@ApiOperation(value = "下调用户快捷菜单排序")
	public String changeShorcutSortDown(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		// Mirror of changeShorcutSortUp, moving the shortcut one place down.
		userShortcutDmn.changeShorcutSortDown(guid);
		
		return success();
	}


	/** 用户快捷菜单 修改排序号 */
	@RequestMapping(value = "/u/shortcutModify", method = RequestMethod.POST)
	@ApiOperation(value = "修改用户快捷菜单排序号")
	public String modifyuserShortcut(@ApiParam(value = "快捷功能的guid") @RequestBody UserShortcutDTO userShortcutDTO) {
		// The whole DTO goes to the domain, which changes the shortcut's sort number according to
		// the operation description.
		userShortcutDmn.modifyuserShortcut(userShortcutDTO);
		
		return success();
	}
	/** 用户快捷菜单 准备修改数据 */
	@RequestMapping(value = "/u/shortcutModifyParpare", method = RequestMethod.GET)
	@ApiOperation(value = "准备修改用户快捷菜单数据")
	public String modifyuserShortcutParpare(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		
		// Returns the data needed to edit the shortcut named by the guid.
		return success(userShortcutDmn.modifyuserShortcutParpare(guid));
	}

	/** 获取用户已拥有的快捷菜单 */
	@RequestMapping(value = "/u/listUserShortcut", method = RequestMethod.GET)
	@ApiOperation(value = "获取用户已拥有的快捷菜单")
	public String hasuserShortcut(CurrentAction currentAction) {
		// The caller's shortcuts are looked up by login name, not by guid.
		return success(userShortcutSvc.hasuserShortcut(currentAction.getCurrentUserLoginName()));
	}

	// ///////////////////////系统快捷菜单接口 结束 ///////////////////////

	// ///////////////////////授权相关接口 开始////////////////////////////////////


	// ////////////////////////////////角色相关接口//////////////

	@ApiOperation("添加角色")
	@PostMapping(value = "/roles/addRole")
	public String addRole(@ApiParam("角色传输对象") @RequestBody RoleDTO roleDto) {
		// The two-argument copyProperties here targets the request's own RoleDTO instance instead
		// of a new class instance. The response is therefore the submitted DTO filled with the
		// values of the role that roleDmn.add returned.
		return success(BeanHelper.copyProperties(roleDmn.add(roleDto), roleDto));
	}

	@ApiOperation("通过角色guid删除角色")
	@DeleteMapping(value = "/roles/deleteRole")
	public String deleteRole(@ApiParam("角色guid") @RequestParam String roleGuid) {
		// Deletes through RoleDmn with no caller context, unlike the classified /roles/delete…
		// endpoint that goes through RoleSvc.
		roleDmn.deleteByGuid(roleGuid);
		
		return success();
	}

	@ApiOperation("修改角色")
	@PostMapping(value = "/roles/modifyRole")
	public String modifyRole(@ApiParam("角色传输对象") @RequestBody RoleDTO roleDto) {
		// Same copy-onto-the-request pattern as addRole, using the role that roleDmn.modify
		// returned.
		return success(BeanHelper.copyProperties(roleDmn.modify(roleDto), roleDto));
	}

	@ApiOperation("通过角色guid获取角色")
	@GetMapping(value = "/roles/getRoleByGuid")
	public String getRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid) {
		// Same behavior as /roles/get, with the guid read from a parameter named roleGuid.
		return success(BeanHelper.copyProperties(roleDmn.getByGuid(roleGuid), RoleDTO.class));
	}

	@ApiOperation("通过角色名获取角色")
	@GetMapping(value = "/roles/getRoleByName")
	public String getRoleByName(@ApiParam("角色名") @RequestParam String roleName) {
		// Looks up a single role by name through AuthorizationSvc. /roles/getRolesByName instead
		// lists every role with that name.
		return success(authorizationSvc.getRoleByName(roleName));
	}

	@ApiOperation("通过角色id获取角色，仅仅提供成都访问其他环境禁止访问")
	@GetMapping(value = "/roles/getRoleByIds")
	public String getRoleByIds(@ApiParam("角色id集合") @RequestBody List<Integer> roleIds) {
		// roleIds are read from the request body although the mapping is GET, so clients must send
		// a body with this request.
		return success(BeanHelper.copyProperties(roleDmn.findByIds(roleIds), RoleDTO.class));
	}
	@ApiOperation("通过角色guid获取角色")
	@GetMapping(value = "/roles/getRolesByGuids")
	public String getRolesByGuids(@ApiParam("角色guid集合") @RequestBody Collection<String> roleGuids) {
		// The role guids also come from the body of a GET request, and the roles are copied into
		// RoleDTO.
		return success(BeanHelper.copyProperties(roleDmn.findByGuids(roleGuids), RoleDTO.class));
	}

	@ApiOperation("查询指定类型的角色")
	@GetMapping(value = "/roles/getRolesByType")
	public String getRolesByType(@ApiParam("角色类型") @RequestParam Integer roleType) {
		// Reuses the multi-type listing by wrapping the single roleType in a one-element list.
		return success(BeanHelper.copyProperties(roleDmn.listByTypes(Arrays.asList(roleType)), RoleDTO.class));
	}

	@ApiOperation("通过角色名获取角色")
	@GetMapping(value = "/roles/getRolesByName")
	public String getRolesByName(@ApiParam("角色名称") @RequestParam String roleName) {
		// Lists every role that matches the name and copies each one into a RoleDTO.
		return success(BeanHelper.copyProperties(roleDmn.listByName(roleName), RoleDTO.class));
	}

	@ApiOperation("分页查询用户信息，支持hql查询")
	@GetMapping(value = "/roles/searchRole")
	public String searchRole(@ApiParam("页编号，从1开始") @RequestParam int pageIndex,
							 @ApiParam("页大小") @RequestParam int pageSize,
							 @ApiParam("查询的角色类型") @RequestParam Integer type,
							 @ApiParam("角色搜索关键字") @RequestParam String condition,
							 @ApiParam("被查询的域的guid集合") @RequestParam(required = false) Collection<String> realmGuids) {
		// type and condition are required and realmGuids is optional. The operation description
		// says the search uses an HQL query.
		return success(authorizationSvc.searchRole(pageIndex, pageSize, type, condition, realmGuids));
	}

	// ////////////角色成员相关接口//////////////

	@ApiOperation("设置角色的成员（用户成员／角色成员）")
	@PostMapping(value = "/roleMembers/addMembersToRole")
	public String addMembersToRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
								   @ApiParam("成员类型：1. 用户成员，2. 角色成员") @RequestParam Integer memberType,
								   @ApiParam("成员的guid集合（用户或者角色的guid集合）") @RequestBody Collection<String> memberGuids) {
		// Three-argument overload with no caller context, unlike /roleMembers/add…Members. The
		// parameter description gives memberType 1 as users and 2 as roles.
		roleSvc.addMembersToRole(roleGuid, memberType, memberGuids);
	
		return success();
	}

	@ApiOperation("向角色增加用户")
	@PostMapping(value = "/roleMembers/addUsersToRole")
	@Deprecated
	public String addUsersToRole(@ApiParam("角色guid") @RequestParam String roleGuid,
								 @ApiParam("用户id集合") @RequestBody Collection<Integer> userIds) {
		// Takes user ids (integers) rather than guids, through AuthorizationSvc.
		authorizationSvc.addUsersToRole(roleGuid, userIds);
	
		return success();
	}

	@ApiOperation("根据角色guid和成员guids删除角色成员信息")
	@DeleteMapping(value = "/roleMembers/deleteMembersFromRole")
	public String deleteMembersFromRole(@ApiParam("角色guid") @RequestParam String roleGuid,
										@ApiParam("成员guid集合") @RequestBody Collection<String> memberGuids) {
		// Goes straight to RoleMemberDmn, skipping RoleSvc and the login-name check of the
		// classified delete endpoint.
		roleMemberDmn.deleteMembersFromRole(roleGuid, memberGuids);

		return success();
	}

	@ApiOperation("从角色中删除成员")
	@PostMapping(value = "/roleMembers/deleteUsersFromRole")
	@Deprecated
	public String deleteUsersFromRole(@ApiParam("角色guid") @RequestParam String roleGuid,
									  @ApiParam("用户guid集合") @RequestBody Collection<Integer> userIds) {
		// Takes user ids rather than guids, through AuthorizationSvc.
		authorizationSvc.deleteUsersFromRole(roleGuid, userIds);
	
		return success();
	}

	@ApiOperation("增加成员关联的角色")
	@PostMapping(value = "/roleMembers/addRolesToMember")
	public String addRolesToMember(@ApiParam("角色guid集合") @RequestBody Collection<String> roleGuids,
								   @ApiParam("成员类型") @RequestParam Integer memberType,
								   @ApiParam("成员guid") @RequestParam String memberGuid) {
		// Three-argument overload with no caller context, unlike /roleMembers/addBelongingRoles.
		roleSvc.addRolesToMember(roleGuids, memberType, memberGuid);
	
		return success();
	}

	@ApiOperation("根据成员guid和角色guids，删除角色成员")
	@PostMapping(value = "/roleMembers/deleteRolesFromMember")
	public String deleteRolesFromMember(@ApiParam("角色guid集合") @RequestParam Collection<String> roleGuids,
										@ApiParam("成员类型") @RequestParam Integer memberType,
										@ApiParam("成员guid") @RequestParam String memberGuid) {
		// Unlike deleteBelongingRoles, roleGuids come from a request parameter here rather than
		// the body. The two-argument overload with no caller context is used.
		roleSvc.deleteRolesFromMember(roleGuids, memberGuid);
	
		return success();
	}

	@ApiOperation("修改成员在角色中的显示顺序")
	@PostMapping(value = "/roleMembers/changeRoleMemberSort")
	public String changeRoleMemberSort(@ApiParam("角色成员guid") @RequestParam String roleMemberGuid,
									   @ApiParam("排序号") @RequestParam Integer sortNo) {
		// Sets an explicit sort number on one role-member record, where the sort-up and sort-down
		// endpoints only move a member by one place.
		roleMemberDmn.changeMemberSort(roleMemberGuid, sortNo);
	
		return success();
	}

	@ApiOperation("判断用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByIdInRoleByGuid")
	@Deprecated
	public String isUserByIdInRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid,
										 @ApiParam("用户guid") @RequestParam Integer userId) {
		
		// Checks membership with an integer user id and a role guid.
		return success(authorizationSvc.isUserByIdInRoleByGuid(roleGuid, userId));
	}

	@ApiOperation("判断用户是否为指定名称的角色的成员")
	@GetMapping(value = "/roleMembers/isUserByIdInRoleByName")
	@Deprecated
	public String isUserByIdInRoleByName(@ApiParam("角色名称") @RequestParam String roleName,
										 @ApiParam("用户guid") @RequestParam Integer userId) {
	
		// Checks membership with an integer user id and a role name.
		return success(authorizationSvc.isUserByIdInRoleByName(roleName, userId));
	}

	@ApiOperation("判断指定用户登录名的用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByLoginNameInRoleByGuid")
	public String isUserByLoginNameInRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid,
												@ApiParam("用户登录名") @RequestParam String loginName) {
	
		// Checks membership with a login name and a role guid.
		return success(authorizationSvc.isUserByLoginNameInRoleByGuid(roleGuid, loginName));
	}
	
	@ApiOperation("判断指定用户登录名的用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByLoginNameInRoleByName")
	public String isUserByLoginNameInRoleByName(@ApiParam("角色名称") @RequestParam String roleName,
												@ApiParam("用户登录名") @RequestParam String loginName) {
	
		// Checks membership with a login name and a role name.
		// /roleUsers/isUserByLoginNameInRoleByName uses this same call when withDescendants is
		// false.
		return success(authorizationSvc.isUserByLoginNameInRoleByName(roleName, loginName));
	}

	@ApiOperation("查询岗位角色所关联的单位，先找到岗位角色，然后通过岗位角色找到部门")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByGuids")
	public String getOrgsOfRoleByGuids(@ApiParam("有效的业务角色guid范围") @RequestParam Collection<String> roleGuids,
									   @ApiParam("是否级联") @RequestParam boolean recursive,
									   @ApiParam("Org的查询类型，为空代表不筛选") @RequestParam(required = false) List<Integer> orgTypes) {
		// orgTypes is optional and its parameter description says null means no filter. The orgs
		// that are found are copied into OrgDTO.
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByGuids(roleGuids, recursive, orgTypes),
				OrgDTO.class));
	}

	@ApiOperation("查询岗位角色所关联的单位，先找到岗位角色，然后通过岗位角色找到部门")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByGuidsAndUserId")
	public String getOrgsOfRoleByGuidsAndUserId(@ApiParam("有效的业务角色guid范围") @RequestParam Collection<String> roleGuids,
												@ApiParam("是否级联") @RequestParam boolean recursive,
												@ApiParam("用户id") @RequestParam Integer userId,
												@ApiParam("Org的查询类型，为空代表不筛选") @RequestParam(required = false) List<Integer> orgTypes) {
		// Same lookup as getOrgsOfRoleByGuids, with an extra user id argument. The arguments keep
		// the request's order.
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByGuidsAndUserId(roleGuids, recursive, userId,
				orgTypes), OrgDTO.class));
	}

	@ApiOperation("查询在限定中且不在排除中的名称为roleName的角色的岗位角色成员所关联的机构，且机构为指定机构及其同一个单位内的下级机构")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByNameAndOrgById")
	public String getOrgsOfRoleByNameAndOrgById(@ApiParam("角色名称") @RequestParam String roleName,
												@ApiParam("限定角色") @RequestParam Collection<String> withinRoleGuids,
												@ApiParam("父机构，如果为null，则不限制机构（在单位范围内）,如果orgId为null则orgRecuisive无意义") @RequestParam(required = false) Integer orgId,
												@ApiParam("是否查询下级机构（在单位范围内）") @RequestParam boolean orgRecursive) {
		// The parameter description says orgRecursive has no meaning when orgId is null. The
		// result is copied into OrgDTO.
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByNameAndOrgById(roleName, withinRoleGuids, orgId,
				orgRecursive), OrgDTO.class));
	}

	// ///////////////////////角色成员关系分配接口 结束 /////////////////////////////////

  @ApiOperation(value = "查询在限定角色中且不在排除角色中的名称为roleName的角色的岗位角色成员所关联的机构，且机构为指定机构及其同一个单位内的下级机构。")
  @GetMapping("/roleMembers/getOrgsWithUsersWithRolesByRoleNameAndOrgId")
  public String getOrgsWithUsersWithRolesByRoleNameAndOrgId(
          @ApiParam("角色名称") @RequestParam String roleName,
          @ApiParam("限定角色") @RequestParam Collection<String> withinRoleGuids,
          @ApiParam(value = "机构，如果为null，则不限制机构（在单位范围内）") @RequestParam(required = false) Integer orgId,
          @ApiParam(value = "是否查询下级机构（在单位范围内）") @RequestParam boolean orgRecursive,
          @ApiParam(value = "出参的返回包含内容，resultMode=1代表返回用户+机构、resultMode=2代表返回角色+机构、" +
                  "resultMode=3代表返回用户+角色+机构") @RequestParam int resultMode
  ){
    // The parameter description says resultMode picks the contents: 1 returns users with orgs, 2
    // roles with orgs, and 3 users, roles and orgs. The service result is wrapped without a DTO
    // copy.
    return success(authorizationSvc.getOrgsWithUsersWithRolesByRoleNameAndOrgId(roleName, withinRoleGuids, orgId, orgRecursive, resultMode));
  }

  @Deprecated
  @ApiOperation(value = "通过Role获取用户，包括其成员角色包含的用户")
  @GetMapping("/roleMembers/getUsersOfRoleByGuids")
  public String getUsersOfRoleByGuids(
          @ApiParam("Role或者Role的Guid集合") @RequestParam Collection<String> roleGuids,
          @ApiParam("是否级联获取User，即使说获取角色成员的用户") @RequestParam boolean recursive,
          @ApiParam("角色类型，如果级联，该值就是子角色的类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Deprecated URL. It calls the list handler below with the same arguments, so both paths
    // return the same payload.
    return listNormalUsersOfRoleByGuids(roleGuids, recursive, roleTypes);
  }

  @ApiOperation(value = "通过Role获取用户，包括其成员角色包含的用户")
  @GetMapping("/roleMembers/listNormalUsersOfRoleByGuids")
  public String listNormalUsersOfRoleByGuids(
          @ApiParam("Role或者Role的Guid集合") @RequestParam Collection<String> roleGuids,
          @ApiParam("是否级联获取User，即使说获取角色成员的用户") @RequestParam boolean recursive,
          @ApiParam("角色类型，如果级联，该值就是子角色的类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // The parameter description says roleTypes limits the member roles' types when recursive is
    // true. The users are copied into UserDTO.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRole(roleGuids, recursive, roleTypes), UserDTO.class));
  }


  @Deprecated
  @ApiOperation("查找指定角色的用户")
  @GetMapping("/roleMembers/getUsersOfRoleByGuid")
  public String getUsersOfRoleByGuid(
          @ApiParam("角色guid") @RequestParam String roleGuid,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Deprecated URL that forwards unchanged to listNormalUsersOfRoleByGuid.
    return listNormalUsersOfRoleByGuid( roleGuid, withinRoleGuids, recursive, roleTypes);
  }

  @ApiOperation("查找指定角色的用户")
  @GetMapping("/roleMembers/listNormalUsersOfRoleByGuid")
  public String listNormalUsersOfRoleByGuid(
          @ApiParam("角色guid") @RequestParam String roleGuid,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // withinRoleGuids and roleTypes are optional; their parameter descriptions say null means no
    // limit.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByGuid(roleGuid, withinRoleGuids, recursive, roleTypes), UserDTO.class));
  }


  @Deprecated
  @ApiOperation("查找指定角色的用户，角色必须为指定的名称和类型，并且这些用户必须在指定的机构及其所有的子机构中(如果子机构为单位则不包含)")
  @GetMapping("/roleMembers/getUsersOfRoleByNameAndOrgByIds")
  public String getUsersOfRoleByNameAndOrgByIds(
          @ApiParam("角色名称，不能为null") @RequestParam String roleName,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("机构标识(Id)集合，注意查询时将包括这些结构的所有子机构，如果null则不进行限制") @RequestParam(required = false) Collection<Integer> withinOrgIds,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Deprecated URL that forwards unchanged to listNormalUsersOfRoleByNameAndOrgByIds.
    return listNormalUsersOfRoleByNameAndOrgByIds(roleName, withinRoleGuids, recursive, withinOrgIds, roleTypes);
  }


  @ApiOperation("查找指定角色的用户，角色必须为指定的名称和类型，并且这些用户必须在指定的机构及其所有的子机构中(如果子机构为单位则不包含)")
  @GetMapping("/roleMembers/listNormalUsersOfRoleByNameAndOrgByIds")
  public String listNormalUsersOfRoleByNameAndOrgByIds(
          @ApiParam("角色名称，不能为null") @RequestParam String roleName,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("机构标识(Id)集合，注意查询时将包括这些结构的所有子机构，如果null则不进行限制") @RequestParam(required = false) Collection<Integer> withinOrgIds,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // The parameter description says the withinOrgIds filter also takes in the sub-orgs of those
    // orgs.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName, withinRoleGuids, recursive, withinOrgIds, roleTypes), UserDTO.class));
  }


  @Deprecated
  @ApiOperation("查找指定角色的用户，角色必须为指定的名称和类型")
  @GetMapping("/roleMembers/getUsersOfRoleByName")
  public String getUsersOfRoleByName(
          @ApiParam("角色名称，不能为null") @RequestParam String roleName,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Deprecated URL that forwards unchanged to listNormalUsersOfRoleByName.
    return listNormalUsersOfRoleByName(roleName, withinRoleGuids, recursive, roleTypes);
  }

  @ApiOperation("查找指定角色的用户，角色必须为指定的名称和类型")
  @GetMapping("/roleMembers/listNormalUsersOfRoleByName")
  public String listNormalUsersOfRoleByName(
          @ApiParam("角色名称，不能为null") @RequestParam String roleName,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Reuses the org-filtered service method with null in the withinOrgIds slot, so this lookup
    // and the org one share one service path.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName, withinRoleGuids, recursive, null, roleTypes), UserDTO.class));
  }


  @Deprecated
  @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
  @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleNameInclude")
  public String getUsersOfRoleFilterByRoleNameInclude(
          @ApiParam("角色的guid") @RequestParam String roleGuid,
          @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleNames对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleNames,
          @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds) {
    // Deprecated URL that forwards unchanged to the include-by-name list handler.
    return listNormalUsersOfRoleFilterByRoleNameInclude(roleGuid, includeRoleNames, orgIds);
  }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleNameInclude")
    public String listNormalUsersOfRoleFilterByRoleNameInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleNames对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleNames,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // The service call is shared with the exclude variant. Here the include list goes in the
        // second argument and null in the third, so argument order decides which filter applies.
        // The result is copied into UserDTO before being wrapped by success, so only fields
        // UserDTO declares reach the response.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByName(roleGuid,includeRoleNames,null, orgIds),UserDTO.class));
    }

    @Deprecated
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleNameExclude")
    public String getUsersOfRoleFilterByRoleNameExclude(@ApiParam("角色的guid") @RequestParam String roleGuid,
            @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleNames对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleNames,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds) {
        // Deprecated URL that forwards unchanged to the exclude-by-name list handler.
        return listNormalUsersOfRoleFilterByRoleNameExclude(roleGuid, excludeRoleNames, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleNameExclude")
    public String listNormalUsersOfRoleFilterByRoleNameExclude(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                                            @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleNames对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleNames,
                                                            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds) {
        // Same service call as the include variant. Here null goes in the include slot and
        // excludeRoleNames in the exclude slot.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByName(roleGuid,null,excludeRoleNames, orgIds),UserDTO.class));
    }

    @Deprecated
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleGuidInclude")
    public String getUsersOfRoleFilterByRoleGuidInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleGuids对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleGuids,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // Deprecated URL that forwards unchanged to the include-by-guid list handler.
        return listNormalUsersOfRoleFilterByRoleGuidInclude(roleGuid, includeRoleGuids, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleGuidInclude")
    public String listNormalUsersOfRoleFilterByRoleGuidInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleGuids对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleGuids,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // The guid-based service method takes the arguments in the same order as the name version:
        // include list second, null exclude third.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByGuid(roleGuid,includeRoleGuids,null, orgIds),UserDTO.class));

    }

    @Deprecated
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleGuidExlude")
    public String getUsersOfRoleFilterByRoleGuidExlude(@ApiParam("角色的guid") @RequestParam String roleGuid,
           @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleGuids,
           @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds ) {
        // This deprecated path spells "Exlude" in its URL and forwards to the handler whose URL
        // spells "Exclude".
        return listNormalUsersOfRoleFilterByRoleGuidExclude(roleGuid, excludeRoleGuids, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleGuidExclude")
    public String listNormalUsersOfRoleFilterByRoleGuidExclude(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                                            @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleGuids,
                                                            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds ) {
        // This is the guid counterpart of the name-based exclude endpoint. Exclude is the third
        // argument and include is null.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByGuid(roleGuid,null,excludeRoleGuids, orgIds),UserDTO.class));
    }

    @Deprecated
    @ApiOperation("查询限定角色名称的成员角色的关联用户")
    @GetMapping("/roleMembers/getUsersOfRoleByNameAndMemberRoleByName")
    public String getUsersOfRoleByNameAndMemberRoleByName(@ApiParam("角色名称") @RequestParam String roleName,
                                                          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
                                                          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
                                                          @ApiParam("成员角色名称") @RequestParam String memberRoleName,
                                                          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes) {
        // Deprecated URL that forwards unchanged to
        // listNormalUsersOfRoleByNameAndMemberRoleByName.
        return listNormalUsersOfRoleByNameAndMemberRoleByName(roleName, withinRoleGuids, recursive, memberRoleName, roleTypes);
    }

    @ApiOperation(value = "查询限定角色名称的成员角色的关联用户")
    @GetMapping(value = "/roleMembers/listNormalUsersOfRoleByNameAndMemberRoleByName")
    public String listNormalUsersOfRoleByNameAndMemberRoleByName(
            @ApiParam(value = "角色名称") @RequestParam String roleName,
            @ApiParam(value = "角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "成员角色名称") @RequestParam String memberRoleName,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false)  List<Integer> roleTypes) {
        // memberRoleName is passed after recursive, so the service order differs from the request
        // order. The users are copied into UserDTO.
        return this.success(BeanHelper.copyProperties(this.roleSvc.listNormalUsersOfRoleByNameAndMemberRoleByName(roleName, withinRoleGuids, recursive,memberRoleName, roleTypes), UserDTO.class));
    }

    @ApiOperation(value = "通过角色guid查询所有成员角色")
    @GetMapping(value = "/roleMembers/getRolesOfRoleByGuid")
    public String getRolesOfRoleByGuid(
            @ApiParam(value = "角色guid") @RequestParam String roleGuid,
            @ApiParam(value = "角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false)  List<Integer> roleTypes) {
        // The member roles that are found are copied into RoleDTO.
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
        // The roles in withoutRoleGuids are left out of the result.
        List<Role> roles = this.roleSvc.getRolesOfRoleByName(roleName, withinRoleGuids, recursive,roleTypes);
        // removeIf changes the list returned by the service in place, so that list must allow
        // removal. A null withoutRoleGuids skips filtering and an empty one removes nothing.
        // Example: roles A, B and C with withoutRoleGuids [B] leave A and C.
        if (withoutRoleGuids != null) roles.removeIf(role -> withoutRoleGuids.contains(role.getGuid()));
        // The filtered roles are copied into RoleDTO.
        return this.success(BeanHelper.copyProperties(roles, RoleDTO.class));
    }

    @ApiOperation(value = "通过成员的id和类型获取角色成员")
    @GetMapping(value = "/roleMembers/getRolesOfMemberByIdAndMemberType")
    public String getRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "包含的角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
            @ApiParam(value = "排除的角色标识集合，如果该值不为空(非null和空集合)，那么就不获取withoutRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) Collection<String> withoutRoleGuids,
            @ApiParam(value = "是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
            @ApiParam(value = "角色类型集合，如果为null则查询所有类型")@RequestParam(required = false) List<Integer> roleTypes) {
        // Here withoutRoleGuids is applied by the service, unlike getRolesOfRoleByName, which
        // filters after the service returns.
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfMemberById(memberType, memberId, withinRoleGuids, withoutRoleGuids,recursive, roleTypes), RoleDTO.class));
    }

    @Deprecated
    @ApiOperation(value = "查询指定成员所属于的指定名称的角色")
    @GetMapping(value = "/roleMembers/getRolesOfMemberById")
    public String getRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "角色名称") @RequestParam(required = false) String roleName,
            @ApiParam(value = "角色类型") @RequestParam(required = false) List<Integer> roleTypes) {
        // Java overload of getRolesOfMemberById, told apart by its String roleName parameter. Its
        // body is the same as listRolesOfMemberById, so the deprecated and new URLs give the same
        // result.
        return this.success(BeanHelper.copyProperties(this.roleSvc.getRolesOfMemberById(memberType, memberId, roleName, roleTypes), RoleDTO.class));
    }

    @ApiOperation(value = "查询指定成员所属于的指定名称的角色")
    @GetMapping(value = "/roleMembers/listRolesOfMemberById")
    public String listRolesOfMemberById(
            @ApiParam(value = "成员类型") @RequestParam Integer memberType,
            @ApiParam(value = "成员id") @RequestParam Integer memberId,
            @ApiParam(value = "角色名称") @RequestParam(required = false) String roleName,
            @ApiParam(value = "角色类型") @RequestParam(required = false) List<Integer> roleTypes) {
        // Same call as the deprecated getRolesOfMemberById URL above.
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

    @ApiOperation(value = "通过机构id查询与之关联地岗位角色")
    @GetMapping(value = "/realmRoles/getRolesByOrgIds")
    public String getRolesByOrgIds(@ApiParam(value = "机构id集合") @RequestBody Collection<Integer> orgIds){
        // The org ids come from the body of a GET request. The roles linked to those orgs are
        // copied into RoleDTO.
        return this.success(BeanHelper.copyProperties(accountSvc.listRoleOfOrgByOrgId(orgIds),RoleDTO.class));
    }

    @ApiOperation(value = "通过机构获取关联地岗位角色")
    @GetMapping(value = "/realmRoles/getRolesByOrgGuids")
    public String getRolesByOrgGuids(@ApiParam(value = "机构guid") @RequestBody Collection<String> orgGuids){
        // Same as getRolesByOrgIds, but the orgs are named by guid, also read from the body.
        return this.success(BeanHelper.copyProperties(accountSvc.listRoleOfOrg(orgGuids),RoleDTO.class));
    }

    @Deprecated
    @ApiOperation(value = "获取用户可用域，通过域管理员去获取")
    @GetMapping(value = "/realmUsers/getRealmsOfUserByGuid")
    public String getRealmsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        // Same call as /realmUsers/listManagedRealmsOfUser. The realms come from the user's
        // realm-manager entries and are copied into RealmDTO.
        return this.success(BeanHelper.copyProperties(this.realmManagerDmn.getRealmsOfUser(userGuid), RealmDTO.class));
    }

    @ApiOperation(value = "获取用户可用域，通过域管理员去获取")
    @GetMapping(value = "/realmUsers/listManagedRealmsOfUser")
    public String listManagedRealmsOfUser(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        // The realms this user manages, copied into RealmDTO.
        return this.success(BeanHelper.copyProperties(this.realmManagerDmn.getRealmsOfUser(userGuid), RealmDTO.class));
    }

    @ApiOperation(value = "根据域guid获取域下面的所有机构")
    @GetMapping(value = "/realmOrgs/getOrgsOfRealmByGuid")
    public String getOrgsOfRealmByGuid(
            @ApiParam(value = "域的guid") @RequestParam String realmGuid) {
        // The orgs of the realm, looked up by AceSvc and copied into OrgDTO.
        return this.success(BeanHelper.copyProperties(this.aceSvc.getOrgsByRealm(realmGuid), OrgDTO.class));
    }

    @ApiOperation(value = "根据域guid获取域下面的所有用户")
    @GetMapping(value = "/realmUsers/getUsersOfRealmByGuid")
    public String getUsersOfRealmByGuid(
            @ApiParam(value = "域的guid") @RequestParam String realmGuid) {
        // The users of the realm, copied into UserDTO.
        return this.success(BeanHelper.copyProperties(this.aceSvc.listUsersOfRealmByGuid(realmGuid), UserDTO.class));
    }

    @ApiOperation(value = "分页查询域下面的所有用户")
    @GetMapping(value = "/realmUsers/pageUsersOfRealmByGuid")
    public String pageUsersOfRealmByGuid(@ApiParam(value = "页码，从1开始") @RequestParam int pageIndex,
                                       @ApiParam(value = "页大小") @RequestParam int pageSize,
                                       @ApiParam(value = "域的guid") @RequestParam String realmGuid){
        // Pages are converted here with BeanUtil.convertPage, not the PageUtil.convertPage used by
        // the other paged endpoints. pageIndex starts at 1, as its parameter description says.
        return this.success(BeanUtil.convertPage(this.aceSvc.pageUsersOfRealmByGuid(pageIndex,pageSize,realmGuid),UserDTO.class));
    }

    @ApiOperation(value = "获取用户可用域下面的所有机构")
    @GetMapping(value = "/realmUsers/getOrgsOfRealmOfUserByGuid")
    public String getOrgsOfRealmOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid) {
        // Returns the orgs under the realms that are available to the user.
        return this.success(this.aceSvc.getOrgsOfRealmOfUserByGuid(userGuid));
    }


    @ApiOperation(value = "获取用户有权访问的功能")
    @GetMapping(value = "/functions/getFunctionsOfUserByGuid")
    public String getFunctionsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid,
            @ApiParam(value = "应用guid") @RequestParam String appGuid) {
        // Two-argument lookup. The overload below adds a readOnly filter.
        return this.success(this.aceSvc.getFunctionsOfUserByGuid(userGuid, appGuid));
    }

    @ApiOperation(value = "获取用户有权访问的功能，根据传入的参数是否只读，进行结果过滤")
    @GetMapping(value = "/functions/getFunctionsOfUserByGuidAndReadOnly")
    public String getFunctionsOfUserByGuid(
            @ApiParam(value = "用户guid") @RequestParam String userGuid,
            @ApiParam(value = "应用guid") @RequestParam String appGuid,
            @ApiParam(value = "是否只读") @RequestParam Boolean readOnly) {
        // The readOnly request parameter is sent as given, where the menu endpoints take it from
        // CurrentAction.
        return this.success(this.aceSvc.getFunctionsOfUserByGuid(userGuid, appGuid, readOnly));
    }

    @ApiOperation(value = "通过应用获取功能")
    @GetMapping(value = "/functions/getFunctionsOfAppByGuid")
    public String getFunctionsOfAppByGuid(
            @ApiParam(value = "应用Guid") @RequestParam String appGuid) {
        // Same lookup and DTO copy as /functions/list, under a different URL.
        return this.success(BeanHelper.copyProperties(this.functionDmn.getByAppGuid(appGuid), FunctionDTO.class));
    }

    @ApiOperation(value = "获取域的角色")
    @GetMapping(value = "/roles/getRolesOfRealms")
    public String getRolesOfRealms(
            @ApiParam(value = "域guid集合，如果这个集合中的某个值为null，代表要获取公共的和域的功能") @RequestParam(required = false) List<String> realmGuids,
            @ApiParam(value = "角色类型集合") @RequestParam List<Integer> roleTypes) {
        // The parameter description says a null entry in realmGuids also asks for shared
        // functions. roleTypes is required.
        return this.success(this.authorizationSvc.getRolesOfRealms(realmGuids, roleTypes));
    }

    @ApiOperation(value = "分页获取域的角色")
    @GetMapping(value = "/roles/pageRolesOfRealms")
    public String pageRolesOfRealms(@ApiParam(value = "页码,从1开始") @RequestParam int pageIndex,
                                    @ApiParam(value = "页大小") @RequestParam int pageSize,
                                    @ApiParam(value = "域guid集合，如果这个集合中的某个值为null，代表要获取公共的和域的功能") @RequestParam(required = false) List<String> realmGuids,
                                    @ApiParam(value = "角色类型集合") @RequestParam List<Integer> roleTypes){
        // Paged form of getRolesOfRealms, run through RoleDmn. Each element is converted to
        // RoleDTO.
        return this.success(PageUtil.convertPage(this.roleDmn.pageByRealmsAndTypes(pageIndex,pageSize,realmGuids,roleTypes), RoleDTO.class));
    }

    @ApiOperation("添加授权")
    @PostMapping(value = "/roles/addAuth")
    public String addAuth(@ApiParam("主体类型，可以是角色，也可以是用户， subjectType=1为角色，subjectType=2为用户") @RequestParam int subjectType,
                          @ApiParam("角色或用户的guid") @RequestParam String subjectGuid,
                          @ApiParam("资源guid，在这里代表的是功能") @RequestParam String resourceGuid,
                          @ApiParam("资源类型，目前仅仅支持 RES_TYPE_FUNCTION = 1") @RequestParam int resourceType) {

        // The parameter description says subjectType 1 is a role and 2 a user, and that
        // resourceType supports only the function type, 1.
        return success(authorizationSvc.addAuth(subjectType, subjectGuid, resourceGuid, resourceType));
    }

    @ApiOperation("删除授权")
    @DeleteMapping(value = "/roles/delAuth")
    public String delAuth(@ApiParam("角色或者用户的guid") @RequestParam String subjectGuid,
                          @ApiParam("资源guid，在这里代表的是功能") @RequestParam String resourceGuid) {
        // Removes the grant between the subject and the resource. No subject type is needed here.
        return success(authorizationSvc.delAuth(subjectGuid, resourceGuid));
    }

    @ApiOperation("获取某个角色对应某个应用的菜单")
    @GetMapping("/roles/getRoleFunction")
    public String getRoleFunction(
            @ApiParam("角色guid") @RequestParam String roleGuid,
            @ApiParam("应用guid") @RequestParam String appGuid
    ) {
        // Returns the role's menus for the given app.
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
        // Deprecated overload of duplicateRole told apart by its three boolean flags. The
        // parameter description says allowCrossRealm no longer has any effect.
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
        // The parameter description says that listing 1 in dupRoleTypes copies system-role members
        // and 2 copies station-role members. ifCreateNewMember applies only to role members.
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
        // The parameter description says a null roleGuid clones every role of the source realm and
        // a null toRealmGuid keeps the clones in that realm. The clones are copied into RoleDTO.
        return success(BeanHelper.copyProperties(roleSvc.duplicateRoleWithDescendants(fromRealmGuid, cloneTypesOfRole, roleGuid, copyRoleAuth, toRealmGuid), RoleDTO.class));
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
        // The nine arguments keep the request's order. toRealmGuid is required here, unlike the
        // descendants clone.
        return success(BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, copyUserMemberRelation, copyRoleMemberRelation,
                copyTypesOfRoleMember, cloneRoleMember, recursiveCopyRoleMemberRelation, recursiveCopyUserMemberRelation, copyRoleAuth, toRealmGuid), RoleDTO.class));
    }

    @ApiOperation("根据应用guid获取功能，根据传入的参数是否只读，进行结果过滤")
    @GetMapping(value = "/functions/getFunctionsOfAppByGuidAndReadOnly")
    public String getFunctionsOfAppByGuid(@ApiParam("应用guid") @RequestParam String appGuid,
                                          @ApiParam("是否只读") @RequestParam Boolean readOnly) {
        // Lists the app's functions and passes the readOnly request parameter to the service as
        // given.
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
        // Deprecated URL that forwards unchanged to listNormalUsersOfRolesFilterByOrgIds.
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
        // The parameter descriptions say roleTypes applies only when roleRecursive is true and
        // orgTypes only when orgRecursive is true. The users are copied into UserDTO.
        return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRolesFilterByOrgIds(roleGuids, roleRecursive, roleTypes, orgIds, orgRecursive, orgTypes), UserDTO.class));
    }

    @ApiOperation("判断用户是否在某个角色或者子角色中")
    @GetMapping(value = "/roleUsers/isUserByLoginNameInRoleByName")
    public String isUserByLoginNameInRoleByName(
            @ApiParam("角色名称") @RequestParam String roleName,
            @ApiParam("") @RequestParam boolean withDescendants,
            @ApiParam("用户登录名") @RequestParam String loginName) {
        // withDescendants picks the service. When it is true, RoleSvc checks the role or its child
        // roles. When it is false, the same AuthorizationSvc call as
        // /roleMembers/isUserByLoginNameInRoleByName is made. This Java overload is told apart
        // from that method by the boolean parameter.
        return success(withDescendants ? roleSvc.isUserInRoleOrRoleChildrenByRoleNameAndLoginName(roleName, loginName)
                : authorizationSvc.isUserByLoginNameInRoleByName(roleName, loginName));
    }
}
