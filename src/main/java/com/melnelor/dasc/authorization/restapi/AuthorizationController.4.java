package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.api.UserShortcutDTO;
import com.melnelor.dasc.authorization.api.UserShortcutDmn;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dcc.security.api.account.OrgDTO;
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
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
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
	AuthorizationSvc authorizationSvc;

	@Autowired
	UserShortcutDmn userShortcutDmn;
	
	@Autowired
	UserShortcutSvc userShortcutSvc;

	// /////////////////////系统快捷菜单接口 开始 ////////////////////////////////

	/** 删除用户快捷菜单 */
	@RequestMapping(value = "/u/shortcutDelete", method = RequestMethod.POST)
	@ApiOperation(value = "删除用户快捷菜单")
	public String adduserShortcut(@ApiParam(value = "快捷功能的guid") @RequestBody List<String> guids) {
		userShortcutSvc.deleteuserShortcut(guids);
		
		return success();
	}

	/** 用户快捷菜单上调排序 */
	@RequestMapping(value = "/u/shortcutChangeSortUp", method = RequestMethod.POST)
	@ApiOperation(value = "上调用户快捷菜单排序")
	public String changeShorcutSortUp(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		userShortcutDmn.changeShorcutSortUp(guid);
		
		return success();
	}

	/** 用户快捷菜单下调排序 */
	@RequestMapping(value = "/u/shortcutChangeSortDown", method = RequestMethod.POST)
	@ApiOperation(value = "下调用户快捷菜单排序")
	public String changeShorcutSortDown(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		userShortcutDmn.changeShorcutSortDown(guid);
		
		return success();
	}


	/** 用户快捷菜单 修改排序号 */
	@RequestMapping(value = "/u/shortcutModify", method = RequestMethod.POST)
	@ApiOperation(value = "修改用户快捷菜单排序号")
	public String modifyuserShortcut(@ApiParam(value = "快捷功能的guid") @RequestBody UserShortcutDTO userShortcutDTO) {
		userShortcutDmn.modifyuserShortcut(userShortcutDTO);
		
		return success();
	}
	/** 用户快捷菜单 准备修改数据 */
	@RequestMapping(value = "/u/shortcutModifyParpare", method = RequestMethod.GET)
	@ApiOperation(value = "准备修改用户快捷菜单数据")
	public String modifyuserShortcutParpare(@ApiParam(value = "快捷功能的guid") @RequestParam String guid) {
		
		return success(userShortcutDmn.modifyuserShortcutParpare(guid));
	}

	/** 获取用户已拥有的快捷菜单 */
	@RequestMapping(value = "/u/listUserShortcut", method = RequestMethod.GET)
	@ApiOperation(value = "获取用户已拥有的快捷菜单")
	public String hasuserShortcut(CurrentAction currentAction) {
		return success(userShortcutSvc.hasuserShortcut(currentAction.getCurrentUserLoginName()));
	}

	// ///////////////////////系统快捷菜单接口 结束 ///////////////////////

	// ///////////////////////授权相关接口 开始////////////////////////////////////


	// ////////////////////////////////角色相关接口//////////////

	@ApiOperation("添加角色")
	@PostMapping(value = "/roles/addRole")
	public String addRole(@ApiParam("角色传输对象") @RequestBody RoleDTO roleDto) {
		return success(BeanHelper.copyProperties(roleDmn.add(roleDto), roleDto, new String[0]));
	}

	@ApiOperation("通过角色guid删除角色")
	@DeleteMapping(value = "/roles/deleteRole")
	public String deleteRole(@ApiParam("角色guid") @RequestParam String roleGuid) {
		roleDmn.deleteByGuid(roleGuid);
		
		return success();
	}

	@ApiOperation("修改角色")
	@PostMapping(value = "/roles/modifyRole")
	public String modifyRole(@ApiParam("角色传输对象") @RequestBody RoleDTO roleDto) {
		return success(BeanHelper.copyProperties(roleDmn.modify(roleDto), roleDto, new String[0]));
	}

	@ApiOperation("通过角色guid获取角色")
	@GetMapping(value = "/roles/getRoleByGuid")
	public String getRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid) {
		return success(BeanHelper.copyProperties((RoleEntity) roleDmn.getByGuid(roleGuid), RoleDTO.class, new String[0]));
	}

	@ApiOperation("通过角色名获取角色")
	@GetMapping(value = "/roles/getRoleByName")
	public String getRoleByName(@ApiParam("角色名") @RequestParam String roleName) {
		return success(authorizationSvc.getRoleByName(roleName));
	}

	@ApiOperation("通过角色id获取角色，仅仅提供成都访问其他环境禁止访问")
	@GetMapping(value = "/roles/getRoleByIds")
	public String getRoleByIds(@ApiParam("角色id集合") @RequestBody List<Integer> roleIds) {
		return success(BeanHelper.copyProperties(roleDmn.findByIds(roleIds), RoleDTO.class, new String[0]));
	}
	@ApiOperation("通过角色guid获取角色")
	@GetMapping(value = "/roles/getRolesByGuids")
	public String getRolesByGuids(@ApiParam("角色guid集合") @RequestBody Collection<String> roleGuids) {
		return success(BeanHelper.copyProperties(roleDmn.findByGuids(roleGuids), RoleDTO.class, new String[0]));
	}

	@ApiOperation("查询指定类型的角色")
	@GetMapping(value = "/roles/getRolesByType")
	public String getRolesByType(@ApiParam("角色类型") @RequestParam Integer roleType) {
		return success(BeanHelper.copyProperties(roleDmn.listByTypes(Arrays.asList(roleType)), RoleDTO.class, new String[0]));
	}

	@ApiOperation("通过角色名获取角色")
	@GetMapping(value = "/roles/getRolesByName")
	public String getRolesByName(@ApiParam("角色名称") @RequestParam String roleName) {
		return success(BeanHelper.copyProperties(roleDmn.listByName(roleName), RoleDTO.class, new String[0]));
	}

	@ApiOperation("分页查询用户信息，支持hql查询")
	@GetMapping(value = "/roles/searchRole")
	public String searchRole(@ApiParam("页编号，从1开始") @RequestParam int pageIndex,
							 @ApiParam("页大小") @RequestParam int pageSize,
							 @ApiParam("查询的角色类型") @RequestParam Integer type,
							 @ApiParam("角色搜索关键字") @RequestParam String condition,
							 @ApiParam("被查询的域的guid集合") @RequestParam(required = false) Collection<String> realmGuids) {
		return success(authorizationSvc.searchRole(pageIndex, pageSize, type, condition, realmGuids));
	}

	// ////////////角色成员相关接口//////////////

	@ApiOperation("设置角色的成员（用户成员／角色成员）")
	@PostMapping(value = "/roleMembers/addMembersToRole")
	public String addMembersToRole(@ApiParam("角色的guid") @RequestParam String roleGuid,
								   @ApiParam("成员类型：1. 用户成员，2. 角色成员") @RequestParam Integer memberType,
								   @ApiParam("成员的guid集合（用户或者角色的guid集合）") @RequestBody Collection<String> memberGuids) {
		roleSvc.addMembersToRole(roleGuid, memberType, memberGuids);
	
		return success();
	}

	@ApiOperation("向角色增加用户")
	@PostMapping(value = "/roleMembers/addUsersToRole")
	@Deprecated
	public String addUsersToRole(@ApiParam("角色guid") @RequestParam String roleGuid,
								 @ApiParam("用户id集合") @RequestBody Collection<Integer> userIds) {
		authorizationSvc.addUsersToRole(roleGuid, userIds);
	
		return success();
	}

	@ApiOperation("根据角色guid和成员guids删除角色成员信息")
	@DeleteMapping(value = "/roleMembers/deleteMembersFromRole")
	public String deleteMembersFromRole(@ApiParam("角色guid") @RequestParam String roleGuid,
										@ApiParam("成员guid集合") @RequestBody Collection<String> memberGuids) {
		roleMemberDmn.deleteMembersFromRole(roleGuid, memberGuids);

		return success();
	}

	@ApiOperation("从角色中删除成员")
	@PostMapping(value = "/roleMembers/deleteUsersFromRole")
	@Deprecated
	public String deleteUsersFromRole(@ApiParam("角色guid") @RequestParam String roleGuid,
									  @ApiParam("用户guid集合") @RequestBody Collection<Integer> userIds) {
		authorizationSvc.deleteUsersFromRole(roleGuid, userIds);
	
		return success();
	}

	@ApiOperation("增加成员关联的角色")
	@PostMapping(value = "/roleMembers/addRolesToMember")
	public String addRolesToMember(@ApiParam("角色guid集合") @RequestBody Collection<String> roleGuids,
								   @ApiParam("成员类型") @RequestParam Integer memberType,
								   @ApiParam("成员guid") @RequestParam String memberGuid) {
		roleSvc.addRolesToMember(roleGuids, memberType, memberGuid);
	
		return success();
	}

	@ApiOperation("根据成员guid和角色guids，删除角色成员")
	@PostMapping(value = "/roleMembers/deleteRolesFromMember")
	public String deleteRolesFromMember(@ApiParam("角色guid集合") @RequestParam Collection<String> roleGuids,
										@ApiParam("成员类型") @RequestParam Integer memberType,
										@ApiParam("成员guid") @RequestParam String memberGuid) {
		roleSvc.deleteRolesFromMember(roleGuids, memberGuid);
	
		return success();
	}

	@ApiOperation("修改成员在角色中的显示顺序")
	@PostMapping(value = "/roleMembers/changeRoleMemberSort")
	public String changeRoleMemberSort(@ApiParam("角色成员guid") @RequestParam String roleMemberGuid,
									   @ApiParam("排序号") @RequestParam Integer sortNo) {
		roleMemberDmn.changeMemberSort(roleMemberGuid, sortNo);
	
		return success();
	}

	@ApiOperation("判断用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByIdInRoleByGuid")
	@Deprecated
	public String isUserByIdInRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid,
										 @ApiParam("用户guid") @RequestParam Integer userId) {
		
		return success(authorizationSvc.isUserByIdInRoleByGuid(roleGuid, userId));
	}

	@ApiOperation("判断用户是否为指定名称的角色的成员")
	@GetMapping(value = "/roleMembers/isUserByIdInRoleByName")
	@Deprecated
	public String isUserByIdInRoleByName(@ApiParam("角色名称") @RequestParam String roleName,
										 @ApiParam("用户guid") @RequestParam Integer userId) {
	
		return success(authorizationSvc.isUserByIdInRoleByName(roleName, userId));
	}

	@ApiOperation("判断指定用户登录名的用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByLoginNameInRoleByGuid")
	public String isUserByLoginNameInRoleByGuid(@ApiParam("角色guid") @RequestParam String roleGuid,
												@ApiParam("用户登录名") @RequestParam String loginName) {
	
		return success(authorizationSvc.isUserByLoginNameInRoleByGuid(roleGuid, loginName));
	}
	
	@ApiOperation("判断指定用户登录名的用户是否为指定角色的成员")
	@GetMapping(value = "/roleMembers/isUserByLoginNameInRoleByName")
	public String isUserByLoginNameInRoleByName(@ApiParam("角色名称") @RequestParam String roleName,
												@ApiParam("用户登录名") @RequestParam String loginName) {
	
		return success(authorizationSvc.isUserByLoginNameInRoleByName(roleName, loginName));
	}

	@ApiOperation("查询岗位角色所关联的单位，先找到岗位角色，然后通过岗位角色找到部门")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByGuids")
	public String getOrgsOfRoleByGuids(@ApiParam("有效的业务角色guid范围") @RequestParam Collection<String> roleGuids,
									   @ApiParam("是否级联") @RequestParam boolean recursive,
									   @ApiParam("Org的查询类型，为空代表不筛选") @RequestParam(required = false) List<Integer> orgTypes) {
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByGuids(roleGuids, recursive, orgTypes),
				OrgDTO.class, new String[0]));
	}

	@ApiOperation("查询岗位角色所关联的单位，先找到岗位角色，然后通过岗位角色找到部门")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByGuidsAndUserId")
	public String getOrgsOfRoleByGuidsAndUserId(@ApiParam("有效的业务角色guid范围") @RequestParam Collection<String> roleGuids,
												@ApiParam("是否级联") @RequestParam boolean recursive,
												@ApiParam("用户id") @RequestParam Integer userId,
												@ApiParam("Org的查询类型，为空代表不筛选") @RequestParam(required = false) List<Integer> orgTypes) {
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByGuidsAndUserId(roleGuids, recursive, userId,
				orgTypes), OrgDTO.class, new String[0]));
	}

	@ApiOperation("查询在限定中且不在排除中的名称为roleName的角色的岗位角色成员所关联的机构，且机构为指定机构及其同一个单位内的下级机构")
	@GetMapping(value = "/roleMembers/getOrgsOfRoleByNameAndOrgById")
	public String getOrgsOfRoleByNameAndOrgById(@ApiParam("角色名称") @RequestParam String roleName,
												@ApiParam("限定角色") @RequestParam Collection<String> withinRoleGuids,
												@ApiParam("父机构，如果为null，则不限制机构（在单位范围内）,如果orgId为null则orgRecuisive无意义") @RequestParam(required = false) Integer orgId,
												@ApiParam("是否查询下级机构（在单位范围内）") @RequestParam boolean orgRecursive) {
		return success(BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByNameAndOrgById(roleName, withinRoleGuids, orgId,
				orgRecursive), OrgDTO.class, new String[0]));
	}

	// ///////////////////////角色成员关系分配接口 结束 /////////////////////////////////
}
