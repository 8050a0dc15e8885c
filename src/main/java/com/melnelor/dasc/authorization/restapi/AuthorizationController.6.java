package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dcc.security.api.account.UserDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import java.util.Collection;
import java.util.List;
import javax.transaction.Transactional;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "授权管理接口")
@Transactional
public class AuthorizationController extends BaseController {
    /**
     * The single service behind every endpoint. Each handler is a thin wrapper that only picks
     * which optional filter list to pass.
     */
    @Autowired ExtendedAccountSvc extendedAccountSvc;
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleNameInclude")
    public String listNormalUsersOfRoleFilterByRoleNameInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleNames对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleNames,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // The service call is shared with the exclude variant. Here the include list goes in the
        // third argument and null in the fourth, so argument order decides which filter applies.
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
        // This deprecated path only forwards to the list-prefixed endpoint. Its response and
        // filtering always match that endpoint, so change the target rather than this method.
        return listNormalUsersOfRoleFilterByRoleNameExclude(roleGuid, excludeRoleNames, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleNameExclude")
    public String listNormalUsersOfRoleFilterByRoleNameExclude(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                                            @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleNames对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleNames,
                                                            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds) {
        // The service takes both an include list and an exclude list; this endpoint fills only the
        // exclude slot and passes null for include, so a caller can never combine the two filters
        // here. Name-based filtering goes through the ByName service method, not the ByGuid one.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByName(roleGuid,null,excludeRoleNames, orgIds),UserDTO.class));
    }

    @Deprecated
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleGuidInclude")
    public String getUsersOfRoleFilterByRoleGuidInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleGuids对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleGuids,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // This is a deprecated alias that forwards unchanged to the list-prefixed guid include
        // endpoint.
        return listNormalUsersOfRoleFilterByRoleGuidInclude(roleGuid, includeRoleGuids, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleGuidInclude")
    public String listNormalUsersOfRoleFilterByRoleGuidInclude(
            @ApiParam("角色的guid")@RequestParam String roleGuid,
            @ApiParam("包含的角色名集合，如果该值不为空（非null和空集合），那么就仅仅获取includeRoleGuids对应的那些成员角色所拥有的用户") @RequestParam(required = false) List<String> includeRoleGuids,
            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds){
        // Same pattern as the name-based include endpoint, but routed to the ByGuid service
        // method. The list is passed as role guids, so sending role names here would match nothing
        // by guid.
        return success(BeanHelper.copyProperties(extendedAccountSvc.listNormalUsersOfRoleOfOrgFilterByGuid(roleGuid,includeRoleGuids,null, orgIds),UserDTO.class));

    }

    @Deprecated
    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/getUsersOfRoleFilterByRoleGuidExlude")
    public String getUsersOfRoleFilterByRoleGuidExlude(@ApiParam("角色的guid") @RequestParam String roleGuid,
           @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleGuids,
           @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds ) {
        // The misspelt path is kept as a deprecated alias. It forwards unchanged to the correctly
        // spelt exclude endpoint.
        return listNormalUsersOfRoleFilterByRoleGuidExclude(roleGuid, excludeRoleGuids, orgIds);
    }

    @ApiOperation("查询当前角色所拥有的用户成员与它的直接角色成员所拥有的用户的并集")
    @GetMapping("/roleMembers/listNormalUsersOfRoleFilterByRoleGuidExclude")
    public String listNormalUsersOfRoleFilterByRoleGuidExclude(@ApiParam("角色的guid") @RequestParam String roleGuid,
                                                            @ApiParam("排除的角色集合，如果该值不为空(非null和空集合)，那么就不获取excludeRoleGuids对应成员角色所拥有的用户") @RequestParam(required = false) List<String> excludeRoleGuids,
                                                            @ApiParam("机构过滤参数，如果该值不为空（非null和空集合）不限制查询结果集，其余情况对应的是查询出来的人员必须要属于orgIds对应的那些机构之中，否则将不会被添加到返回结果集中") @RequestParam(required = false) List<Integer> orgIds ) {
        // This is the guid counterpart of the name-based exclude endpoint. Exclude is the fourth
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
        return listNormalUsersOfRoleByNameAndMemberRoleByName(roleName, withinRoleGuids, recursive, memberRoleName, roleTypes);
    }

}
