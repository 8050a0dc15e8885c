package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.User;

import java.util.List;

/**
 * 进一步扩展账号和账号组管理接口
 */
public interface ExtendedAccountSvc {

    /**
     * 根据角色名称，机构名称，过滤关键字 获取用户所属的规则--查询用户
     *
     * @param roleName 角色名称
     * @param orgNames 机构名称
     * @param filter   过滤关键字
     * @param isAdmin  是否为管理员
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleName, List<String> orgNames, List<String> filter, List<Integer> isAdmin);

    /**
     * 根据角色guid，机构guid，过滤关键字 获取用户所属的规则--查询用户
     *
     * @param roleGuid 角色guid
     * @param orgGuids 机构guid
     * @param filter   过滤关键字
     * @param isAdmin  是否为管理员权限的判断
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> orgGuids, List<String> filter, List<Integer> isAdmin);


}
