package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.spring.data.PageUtil;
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
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AppManagerDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.api.UserShortcutDmn;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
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

    @Autowired
    UserDmn userDmn;

    @Resource
    RoleMemberDmn roleMemberDmn;

    @Autowired
    FunctionDmn functionDmn;

    @Autowired
    OperationDmn operationDmn;

    @Autowired
    RealmDmn realmDmn;

    @Autowired
    RealmOrgDmn realmOrgDmn;

    @Autowired
    AuthorizationSvc authorizationSvc;

    @Autowired
    AceSvc aceSvc;

    @Autowired
    OrgDmn orgSvc;

    @Autowired
    AppDmn appDmn;

    @Autowired
    RealmManagerDmn realmManagerDmn;

    @Autowired
    AppManagerDmn appManagerDmn;

    @Autowired
    AccountSvc accountSvc;

    @Autowired
    UserShortcutDmn userShortcutDmn;

    @Autowired
    UserShortcutSvc userShortcutSvc;

    @Autowired
    ExtendedAccountSvc extendedAccountSvc;

    //region 1.角色信息接口

    @ApiOperation(value = "角色查询，按类型查询", response = Result.class)
    @RequestMapping(value = "/roles/list", method = RequestMethod.GET)
    public String getRolesByType(@ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // A null or empty types value is passed on as null, and listByTypes takes null to mean
        // every role type. For example, "1,3" becomes the list [1, 3].
        if (StringUtil.isEmpty(types)) {
            return success(roleDmn.listByTypes(null));
        }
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
        // The null-versus-list rule is the same as in getRolesByType, but only the direct children
        // of the given group are returned.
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
        // Unlike the other type-filtered queries, which pass null to mean all types, an empty
        // filter here becomes the fixed list 1, 2, 3. Any role type outside that list is never
        // returned by this endpoint unless the caller names it.
        if (StringUtil.isEmpty(types)) {
            types = "1,2,3";
        }
        List<Integer> roleTypes = CollectionUtil.string2IntegerList(types);
        return success(roleDmn.listByReamAndRoleTypes(realmGuid, roleTypes));
    }

    @ApiOperation(value = "准备角色新建数据，包括可选父角色、角色类型、互斥类型、默认值", response = Result.class)
    @RequestMapping(value = "/realmRoles/prepareAdd", method = RequestMethod.GET)
    public String prepareRoleAdd(@ApiParam("域的Guid") @RequestParam(name = "realmGuid") String realmGuid, @ApiParam("默认角色的父级角色guid") @RequestParam(required = false) String parentGuid, @ApiParam("当前角色的Guid") @RequestParam(required = false) String guid, @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String roleTypes) {
        // This is also a plain null check, so an empty roleTypes string is converted rather than
        // treated as absent. The guid parameter is accepted but never passed on.
        return success(roleDmn.prepareAdd(realmGuid, parentGuid,
                roleTypes == null ? null : CollectionUtil.string2IntegerList(roleTypes)));
    }

    @ApiOperation(value = "准备角色修改数据，包括可选父角色、角色类型、互斥类型、默认值", response = Result.class)
    @RequestMapping(value = "/realmRoles/prepareModify", method = RequestMethod.GET)
    public String prepareRoleModify(@ApiParam("当前角色的Guid") @RequestParam String guid) {
        return success(roleDmn.prepareModify(guid));
    }

    @ApiOperation(value = "角色按域添加", response = RoleDTO.class)
    @RequestMapping(value = "/realmRoles/add{classifid}Role", method = RequestMethod.POST)
    public String AddRoleWithRealm(@ApiParam("域的Guid") @RequestParam(required = false) String realmGuid,
            @ApiParam("被添加的角色组对象") @RequestBody RoleDTO dto, CurrentAction currentAction) {
        // Only the literal text "null" is filtered out, so a client that sends realmGuid=null
        // keeps whatever realm the DTO body already carries. When the parameter is absent the Java
        // value is null, which does not equal "null", so setRealmGuid(null) runs and clears the
        // body's realm.
        if (!"null".equals(realmGuid))
            dto.setRealmGuid(realmGuid);
        return success(roleSvc.addRole(dto, currentAction));
    }

    @ApiOperation(value = "批量删除角色。")
    @RequestMapping(value = "/roles/delete{classifid}", method = RequestMethod.POST)
    public String deleteRoles(@ApiParam("角色guid数组") @RequestBody List<String> roleGuids, CurrentAction currentAction) {
        roleSvc.deleteRolesByGuids(roleGuids, currentAction);
        return success();
    }

    @ApiOperation(value = "角色修改")
    @RequestMapping(value = "/roles/modify{classifid}", method = RequestMethod.POST)
    public String modifyRole(@ApiParam("被修改角色的对象") @RequestBody RoleDTO dto, CurrentAction currentAction) {
        return success(roleSvc.modifyRole(dto, currentAction));
    }

    @ApiOperation(value = "通过角色Guid获取角色", response = Result.class)
    @RequestMapping(value = "/roles/get", method = RequestMethod.GET)
    public String getRole(@ApiParam("角色Guid") @RequestParam String guid) {
        // The cast assumes getByGuid returns a RoleEntity. Any other implementation of the
        // returned type throws ClassCastException before the copy runs.
        RoleEntity roleEntity = (RoleEntity) roleDmn.getByGuid(guid);
        // The entity is copied into a RoleDTO so that the JPA entity itself is never serialized
        // into the response.
        return success(BeanHelper.copyProperties(roleEntity, RoleDTO.class));
    }

    @ApiOperation(value = "分页查询角色", response = Result.class)
    @RequestMapping(value = "/roles/page", method = RequestMethod.GET)
    public String pageRolesByType(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                  @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize,
                                  @ApiParam("非必须，如果成员类型为角色则代表按照角色类型获取，如果想要获取多个类型的角色那么每个类型之间用\",\"分割，如果不传入该参数代表获取所有的角色。") @RequestParam(required = false) String types) {
        // Only a missing parameter falls through to pageAll, because this check is a plain null
        // test and not StringUtil.isEmpty as used elsewhere. An empty "types=" string is still
        // handed to string2IntegerList and then to pageByTypes.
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
        // An empty types string becomes null, which stands for all role types. The parameter note
        // limits callers to system roles (type=1) when adding role members, but this method does
        // not enforce that.
        Page result = roleSvc.getRoleChildPrepare(pageIndex, pageSize, roleGuid,
                searchContent, memberType, StringUtil.isEmpty(types) ? null : CollectionUtil.string2IntegerList(types), realmGuid);
        return success(result);
    }

    //endregion

    @ApiOperation("修改角色成员的排序号，上调")
    @RequestMapping(value = "roleMembers/changeSortUp", method = RequestMethod.POST)
    public String changeRoleMemberSortUp(@ApiParam("角色Guid") @RequestParam String roleGuid,
                                         @ApiParam("成员Guid") @RequestParam String memberGuid) {
        roleSvc.changeRoleMemberSortUp(roleGuid, memberGuid);
        return success();
    }

    @ApiOperation("修改角色成员的排序号，下调")
    @RequestMapping(value = "roleMembers/changeSortDown", method = RequestMethod.POST)
    public String changeRoleMemberSortDown(@ApiParam("角色Guid") @RequestParam String roleGuid,
                                           @ApiParam("成员Guid") @RequestParam String memberGuid) {
        roleSvc.changeRoleMemberSortDown(roleGuid, memberGuid);
        return success();
    }

    @ApiOperation(value = "获取角色成员，用户：角色", response = Result.class)
    @RequestMapping(value = "/roleMembers/listMemberUsers", method = RequestMethod.GET)
    public String listUserMembersOfRole(@ApiParam("角色的guid") @RequestParam(name = "roleGuid") String roleGuid) {
        // The 1 selects user members, and the type filter is null because role types do not apply
        // to users.
        return success(roleSvc.getMembersOfRoleByType(1, Arrays.asList(roleGuid), null));
    }

    @ApiOperation(value = "获取角色成员，用户：角色", response = Result.class)
    @RequestMapping(value = "/roleMembers/listMemberRoles", method = RequestMethod.GET)
    public String listRoleMembersOfRole(@ApiParam("角色的guid") @RequestParam(name = "roleGuid") String roleGuid,
                                        @ApiParam("如果查询的是角色，可以通过该参数控制角色类型") @RequestParam(name = "types", required = false) String types) {
        // There is no empty check here, so whatever string2IntegerList returns for a null or empty
        // types value reaches the service. The 2 selects role members, matching memberType=2 in
        // the add endpoint.
        return success(roleSvc.getMembersOfRoleByType(2, Arrays.asList(roleGuid), CollectionUtil.string2IntegerList(types)));
    }

    @ApiOperation("添加角色成员")
    @RequestMapping(value = "/roleMembers/add{classifid}Members", method = RequestMethod.POST)
    public String addMembersToRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                   @ApiParam("成员的类型，memberType=1用户；memberType=2角色") @RequestParam Integer memberType,
                                   @ApiParam("成员的guid，user的guid或者role的guid") @RequestBody Collection<String> memberGuids,
                                   CurrentAction currentAction) {
        roleSvc.addMembersToRole(roleGuid, memberType, memberGuids, currentAction);
        return success();
    }

    @ApiOperation(value = "删除角色成员", response = Result.class)
    @RequestMapping(value = "/roleMembers/delete{classifid}Members", method = RequestMethod.POST)
    public String deleteMembersFromRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                        @ApiParam("角色或者用户的guid") @RequestBody Collection<String> memberGuids, CurrentAction currentAction) {
        // The overload that takes CurrentAction is used only when a login name is present.
        // Otherwise the call goes without the action, so an anonymous caller still reaches the
        // delete path.
        if (StringUtil.isNotEmpty(currentAction.getCurrentUserLoginName())) {
            roleSvc.deleteMembersFromRole(roleGuid, memberGuids, currentAction);
        } else {
            roleSvc.deleteMembersFromRole(roleGuid, memberGuids);
        }
        return success();
    }

    //endregion

}
