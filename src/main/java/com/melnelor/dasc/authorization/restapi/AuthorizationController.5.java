package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dcc.security.api.account.UserDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint runs inside one transaction, and a deprecated endpoint calling its list*
 * counterpart stays inside that same transaction.
 */
@RestController
@Api(tags = "授权管理接口")
@Transactional
public class AuthorizationController extends BaseController{

  @Resource
  RoleSvc roleSvc;


  @Autowired
  AuthorizationSvc authorizationSvc;

  /**
   * The service alone interprets resultMode (1, 2 or 3). Other values are passed through
   * unchecked.
   */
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
    // orgId is an Integer so it can be absent (null), while orgRecursive and resultMode are
    // primitives and must always be sent.
    return success(authorizationSvc.getOrgsWithUsersWithRolesByRoleNameAndOrgId(roleName, withinRoleGuids, orgId, orgRecursive, resultMode));
  }

  /**
   * This old URL returns exactly what listNormalUsersOfRoleByGuids returns, so a change there
   * changes this response too.
   */
  @Deprecated
  @ApiOperation(value = "通过Role获取用户，包括其成员角色包含的用户")
  @GetMapping("/roleMembers/getUsersOfRoleByGuids")
  public String getUsersOfRoleByGuids(
          @ApiParam("Role或者Role的Guid集合") @RequestParam Collection<String> roleGuids,
          @ApiParam("是否级联获取User，即使说获取角色成员的用户") @RequestParam boolean recursive,
          @ApiParam("角色类型，如果级联，该值就是子角色的类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // The call is a plain method call, so the other endpoint's mapping and annotations are
    // bypassed and only its body runs.
    return listNormalUsersOfRoleByGuids(roleGuids, recursive, roleTypes);
  }

  @ApiOperation(value = "通过Role获取用户，包括其成员角色包含的用户")
  @GetMapping("/roleMembers/listNormalUsersOfRoleByGuids")
  public String listNormalUsersOfRoleByGuids(
          @ApiParam("Role或者Role的Guid集合") @RequestParam Collection<String> roleGuids,
          @ApiParam("是否级联获取User，即使说获取角色成员的用户") @RequestParam boolean recursive,
          @ApiParam("角色类型，如果级联，该值就是子角色的类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // Results are copied into UserDTO, so only the fields UserDTO declares reach the response.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRole(roleGuids, recursive, roleTypes), UserDTO.class));
  }


  /**
   * This old URL returns exactly what listNormalUsersOfRoleByGuid returns. Keep the parameter
   * order matched when editing either one.
   */
  @Deprecated
  @ApiOperation("查找指定角色的用户")
  @GetMapping("/roleMembers/getUsersOfRoleByGuid")
  public String getUsersOfRoleByGuid(
          @ApiParam("角色guid") @RequestParam String roleGuid,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
    // withinRoleGuids and roleTypes are optional and may arrive as null.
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
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByGuid(roleGuid, withinRoleGuids, recursive, roleTypes), UserDTO.class));
  }


  /**
   * This old URL returns exactly what listNormalUsersOfRoleByNameAndOrgByIds returns.
   */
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
    // The service method name ends in OrgIds, not OrgByIds. The other name-based endpoint also
    // calls it.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName, withinRoleGuids, recursive, withinOrgIds, roleTypes), UserDTO.class));
  }


  /**
   * This old URL returns exactly what listNormalUsersOfRoleByName returns.
   */
  @Deprecated
  @ApiOperation("查找指定角色的用户，角色必须为指定的名称和类型")
  @GetMapping("/roleMembers/getUsersOfRoleByName")
  public String getUsersOfRoleByName(
          @ApiParam("角色名称，不能为null") @RequestParam String roleName,
          @ApiParam("角色标识集合，如果为null则不进行限制") @RequestParam(required = false) Collection<String> withinRoleGuids,
          @ApiParam("是否需要对角色的成员角色行递归查询，注意不是对角色树进行递归") @RequestParam boolean recursive,
          @ApiParam("角色类型集合，如果为null则查询所有类型") @RequestParam(required = false) List<Integer> roleTypes
  ){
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
    // This reuses the org-filtered query with a null org set, so the users are not restricted by
    // organization. The result is the same as listNormalUsersOfRoleByNameAndOrgByIds with
    // withinOrgIds omitted.
    return success(BeanHelper.copyProperties(roleSvc.listNormalUsersOfRoleByNameAndOrgIds(roleName, withinRoleGuids, recursive, null, roleTypes), UserDTO.class));
  }


  /**
   * This old URL forwards all three arguments unchanged to
   * listNormalUsersOfRoleFilterByRoleNameInclude, so its response follows that method.
   */
  @Deprecated
  @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
  @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleNameInclude")
  public String getUsersOfRoleFilterByRoleNameInclude(
          @ApiParam("角色的guid") @RequestParam String roleGuid,
          @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleNames对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleNames,
          @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds) {
    // includeRoleNames and orgIds are optional and are passed on as null when absent.
    return listNormalUsersOfRoleFilterByRoleNameInclude(roleGuid, includeRoleNames, orgIds);
  }

}
