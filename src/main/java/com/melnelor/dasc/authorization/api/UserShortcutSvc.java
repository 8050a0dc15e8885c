/*
 * Service contract for a user's shortcut menu. It adds shortcuts from function guids in the
 * context of a CurrentAction, saves and deletes them, and lists candidate second-level menus and
 * the shortcuts a user holds.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.List;

import org.springframework.data.domain.Page;

public interface UserShortcutSvc {
    List<UserShortcut> adduserShortcut(CurrentAction currentAction, List<String> funcGuids);

    UserShortcut saveuserShortcut(UserShortcut userShortcut, String userGuid, boolean readOnly);

    void deleteuserShortcut(List<String> guids);

    //当前用户可添加为快捷菜单的二级菜单，分页(从1开始)
    Page<Function> addPrepare(CurrentAction currentAction, Integer pageIndex, Integer pageSize);

    /**
     * Takes a login name, unlike getuserShortcutRes, which takes a user guid.
     */
    List<Function> hasuserShortcutfun(String loginName);

    List<UserShortcut> hasuserShortcut(String loginName);

    //DASC应用的二级菜单，按一级菜单及排序号排列
    List<Function> getSecondMenu();

    //用户有权限的快捷菜单，最多8个
    List<Function> getuserShortcutRes(String userGuid, boolean readOnly);
}
