/*
 * Manages a user's shortcut functions: adding, deleting, listing, and offering candidates to add.
 * Every add goes through saveuserShortcut, which rejects a function the user already has, one
 * missing from the ordered second-level menu list built by getSecondMenu, or one absent from the
 * user's resources returned by aceSvc, before copying the shortcut onto an entity and saving it.
 * Reads turn a login name into a user through userDmn and then query userShortcutDmn by that
 * user's guid, sorted by sortNo. addPrepare and getuserShortcutRes filter these lists against the
 * same resource lookup.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.filter.AbstractFilter;
import com.melnelor.bdf.base.common.filter.Filter;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.UserShortcut;
import com.melnelor.dasc.authorization.api.UserShortcutDTO;
import com.melnelor.dasc.authorization.api.UserShortcutDmn;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionRepo;
import com.melnelor.dasc.authorization.impl.jpa.UserShortcutEntity;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.Resource;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class UserShortcutSvcImpl implements UserShortcutSvc {


    @Autowired
    UserShortcutDmn userShortcutDmn;


    @Autowired
    FunctionDmn functionDmn;


    @Autowired
    AceSvc aceSvc;


    @Autowired
    UserDmn userDmn;

    @Autowired
    FunctionRepo functionRepo;

    /**
     * Returns null when funcGuids is null; otherwise saves one shortcut per guid, in input order,
     * for the current user, each with sortNo 9999. A BusinessException from saveuserShortcut stops
     * the loop, so guids after the failing one are not processed.
     */
    @Override
    public List<UserShortcut> adduserShortcut(CurrentAction currentAction, List<String> funcGuids) {
        if (funcGuids == null) {
            return null;
        }
        User user = userDmn.loadUserByLoginName(currentAction.getCurrentUserLoginName());
        List<UserShortcut> userShortcuts = new ArrayList<>();
        for (String funcGuid : funcGuids) {
            UserShortcut userShortcut = new UserShortcutDTO();
            userShortcut.setUserGuid(user.getGuid());
            userShortcut.setFunctionGuid(funcGuid);
            userShortcut.setSortNo(9999);
            userShortcuts.add(saveuserShortcut(userShortcut, user.getGuid(), currentAction.getReadOnly()));
        }
        return userShortcuts;
    }

    /**
     * Validates and saves one shortcut; the user is loaded by guid, and its login name is later
     * used to find the shortcuts it already has.
     */
    @Override
    public UserShortcut saveuserShortcut(UserShortcut userShortcut, String userGuid, boolean readOnly) {
        User user = userDmn.loadByGuid(userGuid);
        String[] requiredFields = {"userGuid", "functionGuid"};
        // Both userGuid and functionGuid must be set; the message reads "cannot add the new
        // shortcut menu because no value was given for field [{0}]".
        BeanHelper.checkNullable(userShortcut, requiredFields, "无法添加新的快捷菜单，因为没有为它指定字段[{0}]的值。");
        Function func = functionDmn.loadByGuid(userShortcut.getFunctionGuid());
        userShortcut.setName(func.getName());
        // Duplicate check: a function already among this user's shortcuts throws "the user already
        // has this shortcut function".
        List<Function> alreadyList = hasuserShortcutfun(user.getLoginName());
        if (alreadyList != null) {
            for (Function function : alreadyList) {
                if (function.getGuid().equals(userShortcut.getFunctionGuid())) {
                    throw new BusinessException("该用户已拥有该快捷功能");
                }
            }
        }
        // The function must be one of the second-level menus, else "this shortcut function does
        // not exist" is thrown.
        List<Function> secondMenus = getSecondMenu();
        boolean ifExist = false;
        for (Function function : secondMenus) {
            if (function.getGuid().equals(userShortcut.getFunctionGuid())) {
                ifExist = true;
                break;
            }
        }
        if (!ifExist) {
            throw new BusinessException("该快捷功能不存在");
        }
        boolean ace = false;
        // Permission check: only a resource whose guid equals the function guid counts; none
        // matching throws "the current user has no permission to add this shortcut function".
        Set<Resource> resources = aceSvc.getResourcesOfUser(user, 1, Arrays.asList(1), "", 0, false, "43972DD7-CF57-46AF-9D60-CED094C9E738", readOnly);
        for (Resource it : resources) {
            if (it.getGuid().equals(userShortcut.getFunctionGuid())) {
                ace = true;
                break;
            }
        }
        if (!ace) {
            throw new BusinessException("当前用户没有添加该快捷功能的权限");
        }
        // The saved entity carries the function name set just above, not any name passed in by the
        // caller.
        UserShortcutEntity userShortcutEntity = BeanHelper.copyProperties(userShortcut, UserShortcutEntity.class);
        return userShortcutDmn.save(userShortcutEntity);
    }

    @Override
    public void deleteuserShortcut(List<String> guids) {
        userShortcutDmn.deleteByGuids(guids);
    }

    /**
     * Returns one page of the second-level menus the current user has resources for and has not
     * yet added as shortcuts.
     */
    @Override
    public Page<Function> addPrepare(CurrentAction currentAction, Integer pageIndex, Integer pageSize) {
        Set<Resource> resources = aceSvc.getResourcesOfUser(userDmn.loadUserByLoginName(currentAction.getCurrentUserLoginName()), 1, Arrays.asList(1), "", 0, false, "43972DD7-CF57-46AF-9D60-CED094C9E738", currentAction.getReadOnly());
        List<String> aceGuids = new ArrayList<>();
        for (Resource resource : resources) {
            aceGuids.add(resource.getGuid());
        }
        if (aceGuids == null) {
            return null;
        }
        List<Function> allSecondMenus = getSecondMenu();
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = allSecondMenus.size() - 1; i >= 0; i--) {
            String guid = allSecondMenus.get(i).getGuid();
            if (!aceGuids.contains(guid)) {
                allSecondMenus.remove(functionRepo.findByGuid(guid));
            }
        }
        // Guids of shortcuts the user already holds; menus matching them are removed in the next
        // loop.
        List<UserShortcut> alreadylists = userShortcutDmn.findByUserGuid(userDmn.loadUserByLoginName(currentAction.getCurrentUserLoginName()).getGuid(), PageUtil.getSort("sortNo"));
        List<String> alreadyListGuids = new ArrayList<>();
        for (UserShortcut userShortcut : alreadylists) {
            alreadyListGuids.add(userShortcut.getFunctionGuid());
        }
        for (int i = allSecondMenus.size() - 1; i >= 0; i--) {
            String guid = allSecondMenus.get(i).getGuid();
            if (alreadyListGuids.contains(guid)) {
                allSecondMenus.remove(functionRepo.findByGuid(guid));
            }
        }
        List<Function> functionList = allSecondMenus;
        // The total is taken before slicing, so the page reports all candidates; e.g. 23
        // candidates give a total of 23 whatever page is asked for.
        final Pageable pageable = PageUtil.getPageRequest(pageIndex, pageSize);
        int size = functionList.size();
        functionList = BeanUtil.getSubList(functionList, pageable.getPageNumber(), pageable.getPageSize());
        return new PageImpl<Function>(functionList, pageable, size);
    }


    /**
     * Builds a FunctionEntity per shortcut, in the shortcut's sortNo order, from the function
     * loaded by guid; sortNo is replaced by the shortcut's own sortNo and parentGuid by a fixed
     * value, changing only the new object, not the loaded one. Each shortcut costs two further
     * lookups.
     */
    @Override
    public List<Function> hasuserShortcutfun(String loginName) {
        String userGuid = userDmn.loadUserByLoginName(loginName).getGuid();
        List<UserShortcut> lists = this.hasuserShortcut(loginName);
        if (lists == null) {
            return null;
        }
        List<String> functionGuids = new ArrayList<>();
        for (UserShortcut userShortcut : lists) {
            functionGuids.add(userShortcut.getFunctionGuid());
        }
        List<Function> functions = new ArrayList<>();
        for (String guid : functionGuids) {
            Function function = new FunctionEntity();
            Function func = functionDmn.loadByGuid(guid);
            BeanHelper.copyProperties(func, function);
            function.setSortNo(userShortcutDmn.findByUserGuidAndFunctionGuid(userGuid, guid).getSortNo());
            function.setParentGuid("245633d5-f7cb-4a87-b24a-5913f7eb240d");
            functions.add(function);
        }
        return functions;
    }

    /**
     * Shortcuts of the user with this login name, ordered through PageUtil's sort on sortNo.
     */
    @Override
    public List<UserShortcut> hasuserShortcut(String loginName) {
        String userGuid = userDmn.loadUserByLoginName(loginName).getGuid();
        return userShortcutDmn.findByUserGuid(userGuid, PageUtil.getSort("sortNo"));
    }

    /**
     * Makes two filtered passes over the full function tree, both limited to the fixed app guid
     * and internalType 1: children have a non-blank parentGuid, roots a blank one. Children are
     * grouped under their root in root sortNo order, each group sorted by sortNo; children whose
     * parent is not such a root are left out. E.g. roots A(2), B(1) and children a1(A,5), b1(B,3),
     * b2(B,1) give b2, b1, a1.
     */
    @Override
    public List<Function> getSecondMenu() {
        // 用于暂存某个一级菜单下的二级菜单
        List<Function> functionList = new ArrayList<>();
        // 用于接收所有一级菜单
        List<Function> fFunctions = new ArrayList<>();
        // 用于接收所有二级菜单
        List<Function> sFunctions = new ArrayList<>();
        Filter sMenuFilter = new AbstractFilter<Tree<Function, String>>() {
            @Override
            public boolean accept(Tree<Function, String> node) {
                Function function = node.getData();
                return "43972DD7-CF57-46AF-9D60-CED094C9E738".equals(function.getAppGuid()) && function.getInternalType() == 1
                        && !StringUtil.isBlank(function.getParentGuid());
            }
        };
        sFunctions = functionDmn.TreeAllFunction().filter(sMenuFilter).toDatas();
        Filter fMenuFilter = new AbstractFilter<Tree<Function, String>>() {
            @Override
            public boolean accept(Tree<Function, String> node) {
                Function function = node.getData();
                return StringUtil.isBlank(function.getParentGuid()) &&
                        "43972DD7-CF57-46AF-9D60-CED094C9E738".equals(function.getAppGuid()) && function.getInternalType() == 1;
            }
        };
        fFunctions = functionDmn.TreeAllFunction().filter(fMenuFilter).toDatas();//查找所有菜单的一级菜单
        Collections.sort(fFunctions, getSortor());
        List<Function> functions = new ArrayList<>();
        for (Function function : fFunctions) {
            // functionList is reused for every root, so it is cleared first; addAll copies its
            // elements into functions, so clearing later does not empty the result.
            functionList.clear();
            for (Function function1 : sFunctions) {
                if (function1.getParentGuid().equals(function.getGuid())) {
                    functionList.add(function1);
                }
            }
            Collections.sort(functionList, getSortor());
            functions.addAll(functionList);
        }
        return functions;
    }

    //获取用户有权限的快捷二级菜单，最多8个
    @Override
    public List<Function> getuserShortcutRes(String userGuid, boolean readOnly) {
        // The user is loaded by guid and then again by login name for the resource lookup;
        // shortcuts without a matching resource guid are dropped.
        List<Function> userShortcutFuncs = hasuserShortcutfun(userDmn.loadByGuid(userGuid).getLoginName());
        Set<Resource> resources = aceSvc.getResourcesOfUser(userDmn.loadUserByLoginName(userDmn.loadByGuid(userGuid).getLoginName()), 1, Arrays.asList(1), "", 0, false, "43972DD7-CF57-46AF-9D60-CED094C9E738", readOnly);
        List<String> aceGuids = new ArrayList<>();
        for (Resource resource : resources) {
            aceGuids.add(resource.getGuid());
        }
        for (int i = userShortcutFuncs.size() - 1; i >= 0; i--) {
            String guid = userShortcutFuncs.get(i).getGuid();
            if (!aceGuids.contains(guid)) {
                userShortcutFuncs.remove(userShortcutFuncs.get(i));
            }
        }
        // Beyond 8, the first 8 in sortNo order are returned as a subList view of the filtered
        // list.
        if (userShortcutFuncs.size() <= 8) {
            return userShortcutFuncs;
        }
        return userShortcutFuncs.subList(0, 8);
    }

    /**
     * Orders by ascending sortNo with null treated as 0; e.g. a sortNo of 3 against null gives 3 -
     * 0 = 3, so the null one sorts first.
     */
    private Comparator<Function> getSortor() {
        return new Comparator<Function>() {
            @Override
            public int compare(Function o1, Function o2) { // 按排序号排序
                int numO1 = o1.getSortNo()==null?0:o1.getSortNo();
                int num02 = o2.getSortNo()==null?0:o2.getSortNo();
                return numO1 - num02;
            }
        };
    }
}
