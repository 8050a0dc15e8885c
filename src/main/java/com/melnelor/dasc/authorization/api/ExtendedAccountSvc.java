package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.User;

import java.util.List;

/**
 * 进一步扩展账号和账号组管理接口
 */
public interface ExtendedAccountSvc {

    /**
     * 根据角色guid，包含或排除的成员角色名称，机构id 查询用户
     *
     * @param roleGuid 角色guid
     * @param include  包含的成员角色名称
     * @param exclude  排除的成员角色名称
     * @param orgIds   机构id
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds);

    /**
     * 根据角色guid，包含或排除的成员角色guid，机构id 查询用户
     *
     * @param roleGuid 角色guid
     * @param include  包含的成员角色guid
     * @param exclude  排除的成员角色guid
     * @param orgIds   机构id
     */
    List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds);


}
