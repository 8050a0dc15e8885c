/*
 * Implements the authorization service on top of domain repositories and other services for
 * operations, functions, apps, roles and access entries. Saving an operation, adding a function or
 * modifying a function first runs a check method that rejects duplicate names. Operations must
 * also carry a mask with exactly one set bit, and function changes clear every entry of
 * treeAllFunctionCache. App add, modify and delete write a description of the change into the
 * CurrentAction passed in. Role queries mostly turn user ids or login names into users and hand
 * off to RoleSvc, copying results into DTO types.
 */
package com.melnelor.dasc.authorization.impl;

import com.alibaba.fastjson2.JSON;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageImpl;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.FunctionSvc;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.CollectionUtil;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.auth.api.App;
import com.melnelor.dcc.security.auth.api.AppBase;
import com.melnelor.dcc.security.auth.api.AppDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class AuthorizationSvcImpl implements AuthorizationSvc {

    /**
     * Collaborators are injected by Spring field injection; the class keeps no other state of its
     * own.
     */
    @Autowired RealmDmn realmDmn;
    @Autowired
    FunctionSvc functionSvc;
    @Autowired
    OperationDmn operationDmn;
    @Autowired
    FunctionDmn functionDmn;
    @Autowired
    RoleDmn roleDmn;

    @Autowired
    RealmOrgDmn realmOrgDmn;
    @Autowired
    OrgDmn orgDmn;
    @Autowired
    OrgSvc orgSvc;

    @Autowired
    AppDmn appDmn;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    @Autowired
    UserDmn userDmn;
    @Autowired RoleSvc roleSvc;

    @Autowired RoleMemberDmn roleMemberDmn;
    @Autowired
    AccountSvc accountSvc;
    @Autowired
    RealmManagerDmn realmManagerDmn;
    @Autowired
    AceSvc aceSvc;

    @Override
    public OperationDTO saveOperation(OperationDTO operationDTO) {
        // Validation runs before the save, so a rejected operation never reaches operationDmn.
        checkOperation(operationDTO);
        OperationEntity entity = operationDmn.save(
                BeanHelper.copyProperties(operationDTO, OperationEntity.class));
        // The DTO is copied into an entity for persisting, and the entity returned by save is
        // copied back, so the caller sees the stored values rather than its own input.
        return BeanHelper.copyProperties(entity, OperationDTO.class);
    }

    /**
     * Enforces two rules: no other operation (other guid) may have the same name, and the mask
     * must be non-null with exactly one bit set.
     */
    void checkOperation(OperationDTO operationDTO) {
        int existCount = operationDmn.countByNameAndGuidNot(operationDTO.getName(), operationDTO.getGuid());
        if (existCount > 0) {
            throw new BusinessException("出现了错误，名称为[{0}]的操作已经存在。", operationDTO.getName());
        }
        //计算 01串 里面有多少个 1
        Long mask = operationDTO.getMask();
        // The null check must come before Long.toBinaryString, since unboxing a null Long would
        // throw NullPointerException instead of this message.
        if (mask == null) {
            throw new BusinessException("出现了错误，并未给操作[{0}]设置mask。", operationDTO.getName());
        }
        // Example: mask 8 gives "1000" with one '1' and passes; mask 6 gives "110" with two and
        // fails; mask 0 gives "0" with none and fails. A negative mask is written in 64-bit two's
        // complement, so -1 gives sixty-four '1' characters and fails.
        String binString = Long.toBinaryString(mask);
        int notZeroBitCount = 0;
        for (int i = 0; i < binString.length(); i++) {
            if ('1' == binString.charAt(i)) {
                notZeroBitCount++;
            }
        }
        if (notZeroBitCount != 1) {
            throw new BusinessException("mask=[{0}]的二进制值是[{1}],它仅仅只能有一个位是1。", mask, binString);
        }
    }

    /**
     * Order is check, parent lookup, app inheritance, URL trim, insert, field validation, then a
     * copy into FunctionDTO; all of it runs in one transaction.
     */
    @CacheEvict(value = "treeAllFunctionCache", allEntries = true)
    @Transactional
    @Override
    public Function addFunction(Function function) {
        checkFunction(function);
        FunctionEntity parent = null;
        // The parent is loaded only for a non-empty parentGuid; checkFunction has already
        // confirmed that it exists.
        if (!StringUtil.isEmpty(function.getParentGuid()))
            parent = functionDmn.loadByGuid(function.getParentGuid());
        // A parent's non-blank appGuid overwrites whatever appGuid the caller sent, so a child
        // lands in its parent's app.
        if (parent != null && StringUtils.isNotBlank(parent.getAppGuid()))
            function.setAppGuid(parent.getAppGuid());
        if (StringUtils.isNotBlank(function.getUrl())) {
            function.setUrl(function.getUrl().trim());
        }
        Function entity = functionDmn.add(function);

        // Field validation runs against the added entity using the repository's entity name.
        fieldValidateDefinitionDmn.validate(entity, functionDmn.getEntityName());
        return BeanHelper.copyProperties(entity, FunctionDTO.class);
    }

    @CacheEvict(value = "treeAllFunctionCache", allEntries = true)
    @Override
    public Function modifyFunction(Function function) {
        checkFunction(function);
        if (StringUtils.isNotBlank(function.getUrl())) {
            function.setUrl(function.getUrl().trim());
        }
        // The stored function is loaded and updated in place, so fields outside the copy list
        // below keep their stored values.
        Function entity = functionDmn.loadByGuid(function.getGuid());

        // A stored appGuid may not be changed. Only when it is blank may the incoming value
        // differ, and even then appGuid is not among the copied properties, so the stored value is
        // kept.
        if (StringUtils.isNotBlank(entity.getAppGuid())
                && !StringUtils.equals(entity.getAppGuid(), function.getAppGuid()))
            throw new BusinessException("尝试修改功能[{0}]的域,这是不允许的。", entity.getName());

        // Only these named properties move from the incoming function onto the entity; guid and
        // appGuid are not among them.
        BeanHelper.copyProperties(function, entity,
                "mutexType", "internalType", "name", "parentGuid", "priority", "remark",
                "resourceType", "sortNo", "url", "needLog", "readOnly");
        fieldValidateDefinitionDmn.validate(entity, functionDmn.getEntityName());
        functionDmn.modify(entity);
        return entity;
    }
    /**
     * Both existence checks depend on loadByGuid throwing BusinessException for an unknown guid,
     * which is rethrown with a message naming that guid.
     */
    private void checkFunction(Function function) {
        // A function name may not be used by another function; the function's own guid is excluded.
        int existCount = functionDmn.countByNameAndGuidNot(function.getName(), function.getGuid());
        if (existCount > 0) {
            throw new BusinessException("出现了错误，名称为[{0}]的Function已经存在。", function.getName());
        }
        if (StringUtils.isNotBlank(function.getAppGuid())) {
            try {
                appDmn.loadByGuid(function.getAppGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的应用设置为[{0}],但是数据库中并不存在guid=[{0}]这样的应用", function.getAppGuid());
            }
        }
        //如果有parentGuid 则要去校验父级的是否存在
        if (StringUtils.isNotBlank(function.getParentGuid())) {
            try {
                functionDmn.loadByGuid(function.getParentGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的parentGuid设置为[{0}],但是数据库中并不存在guid=[{0}]这样的Function", function.getParentGuid());
            }
        }
    }

    @Override
    public List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf, String appGuid) {
        // Delegates to functionSvc.getChildren with all arguments unchanged and copies each result
        // into a FunctionDTO.
        return BeanHelper.copyProperties(functionSvc.getChildren(parentGuid, childrenLevel, containSelf, appGuid), FunctionDTO.class);
    }


    /**
     * Builds the JSON text for a function form. It holds the default parentGuid, fixed internal
     * types 1 and 2, all realms, the app's functions as candidate parents, and fixed mutex types 0
     * to 3.
     */
    @Override
    public String prepareFunction(String appGuid, String functionGuid, String parentGuid) {
        List<Function> all = functionDmn.getByAppGuid(appGuid);
        if (StringUtil.isNotBlank(functionGuid)) {
            // exclude the function itself and its descendants from the selectable parents
            List<Function> forDel = new ArrayList<>();
            // When editing, the function and its descendants are dropped from the candidates, so a
            // function cannot be made its own ancestor.
            FunctionEntity thisFun = functionDmn.getByGuid(functionGuid);
            List<Function> children = functionSvc.getChildren(thisFun.getGuid(), 0, false,"");
            // The function itself is appended to its children so that it is removed along with
            // them.
            children.add(thisFun);

            for(Function child:children){
                for(Function vo:all){
                    // Matching is done by guid because children and all come from separate
                    // queries. forDel collects the instances taken from all, so removeAll finds
                    // them even if Function only compares by identity.
                    if(vo.getGuid().equals(child.getGuid())){
                        forDel.add(vo);
                        break;
                    }
                }
            }
            all.removeAll(forDel);
        }
        Object realms=realmDmn.findAll();
        return "{\"defaults\":" +
                "{\"parentGuid\":"+"\""+parentGuid+"\"}," +
                "\"internalTypes\":" +

                "[{\"id\":1,\"label\":\"菜单\"},{\"id\":2,\"label\":\"按钮\"}]," +
                "\"realms\":"+ JSON.toJSONString(realms)+"," +
                "\"functions\":" + JSON.toJSONString(all) + ","
                +"\"mutexTypes\":"+
                "[{\"mutexType\":0,\"label\":\"不互斥\"}," +
                "{\"mutexType\":1,\"label\":\"配置\"}," +
                "{\"mutexType\":2,\"label\":\"安全\"}," +
                "{\"mutexType\":3,\"label\":\"审计\"}]}";

    }
    @Transactional
    @Override
    public AppBase addAppBase(CurrentAction currentAction, AppBase appBase) {
        // Only the listed fields are copied into a fresh AppDTO, so other properties of the
        // incoming AppBase are ignored on insert.
        App app = BeanHelper.copyProperties(appBase, AppDTO.class, "guid", "name", "realmGuid", "remark", "sortNo", "serviceName");
        appBase = appDmn.add(app);
        // The result records the change string that BeanUtil.toChangeString builds from the added
        // app.
        currentAction.setResult(BeanUtil.toChangeString(appBase, "7"));
        return appBase;
    }

    @Transactional
    @Override
    public AppBase modifyAppBase(CurrentAction currentAction, AppBase appBase) {
        App app = appDmn.loadByGuid(appBase.getGuid());
        // Two copies of the stored app are made: old stays as a snapshot for the change record,
        // while canModify receives the edits.
        AppDTO old = BeanHelper.copyProperties(app, AppDTO.class);
        AppDTO canModify = BeanHelper.copyProperties(app, AppDTO.class);
        // Only five fields are editable; guid and any other stored values carry over from the
        // loaded app.
        BeanHelper.copyProperties(appBase, canModify, "name", "realmGuid", "remark", "sortNo", "serviceName");
        app = appDmn.modify(canModify);
        // The change string compares the snapshot with the app returned by modify.
        currentAction.setResult(BeanUtil.toChangeString(old, app, "7"));
        return app;
    }

    private App deleteApp(App app) {
        // An app that still has any function with its guid cannot be deleted.
        if (functionDmn.countByAppGuid(app.getGuid()) > 0) {
            throw new BusinessException("应用[{0}]包含了功能，无法删除", app.getName());
        }
        return appDmn.delete(app);
    }

    @Transactional
    @Override
    public void deleteAppByGuid(CurrentAction currentAction, String appGuid) {
        App app = appDmn.loadByGuid(appGuid);
        deleteApp(app);
        // Example result: an app named Portal with guid g1 is recorded as "Portal/g1".
        currentAction.setResult(String.format("%s/%s", app.getName(), app.getGuid()));
    }

    @Override
    @Transactional
    public void deleteAppByGuids(CurrentAction currentAction, List<String> guids) {
        // Apps are checked and deleted one at a time, so a refusal on a later app throws after the
        // earlier deletions, all within the same transactional call.
        List<App> apps = appDmn.findByGuids(guids);
        StringBuilder sb = new StringBuilder();
        apps.forEach(app -> {
            deleteApp(app);
            // Example result for two apps: "A(g1),B(g2)," with a trailing comma.
            sb.append(app.getName()).append("(").append(app.getGuid()).append(")").append(",");
        });
        currentAction.setResult(sb.toString());
    }

    @Override
    public RoleDTO getRoleByName(String roleName) {
        List<Role> roles = roleDmn.listByName(roleName);
        // When several roles share the name, the first in the list is returned; a null or empty
        // list makes null the argument to copyProperties.
        return BeanHelper.copyProperties(roles == null || roles.isEmpty() ? null : roles.get(0), RoleDTO.class);
    }

    @Override
    public Page<RoleDTO> searchRole(int pageIndex, int pageSize, Integer type, String condition,
                                    Collection<String> realmGuids) {
        Page<Role> roles = roleDmn.pageSearch(pageIndex, pageSize, type, condition, realmGuids);
        List<RoleDTO> roleList = BeanHelper.copyProperties(roles.getContent(), RoleDTO.class);
        // The page is rebuilt from the DTO content with the same page request and the entity
        // page's total count, so paging metadata stays consistent.
        return new PageImpl<>(roleList, PageUtil.getPageRequest(pageIndex, pageSize), roles.getTotalElements());
    }

    @Deprecated
    @Override
    public void addUsersToRole(String roleGuid, Collection<Integer> userIds) {
        List<User> users = userDmn.findByIds(userIds);
        List<String> userGuids = new ArrayList<>();
        for (User user : users) {
            userGuids.add(user.getGuid());
        }
        // User ids are turned into guids and added with member type 1, the same type duplicateRole
        // uses for system members.
        roleSvc.addMembersToRole(roleGuid, 1, userGuids);
    }

    @Deprecated
    @Override
    public void deleteUsersFromRole(String roleGuid, Collection<Integer> userIds) {
        List<User> users = userDmn.findByIds(userIds);
        List<String> userGuids = new ArrayList<>();
        for (User user : users) {
            userGuids.add(user.getGuid());
        }
        // Removal goes straight to roleMemberDmn by guid rather than through RoleSvc.
        roleMemberDmn.deleteMembersFromRole(roleGuid, userGuids);
    }


    @Deprecated
    @Override
    public boolean isUserByIdInRoleByGuid(String roleGuid, Integer userId) {
        // The user is loaded by id and the membership check is left to RoleSvc.
        return roleSvc.isUserInRoleByGuid(roleGuid, userDmn.loadById(userId));
    }

    @Deprecated
    @Override
    public boolean isUserByIdInRoleByName(String roleName, Integer userId) {

        return roleSvc.isUserInRoleByName(roleName, userDmn.loadById(userId));
    }

    @Override
    public boolean isUserByLoginNameInRoleByGuid(String roleGuid, String loginName) {

        // Same check as the id variant, with the user looked up by login name.
        return roleSvc.isUserInRoleByGuid(roleGuid, userDmn.getUserByLoginName(loginName));
    }

    @Override
    public boolean isUserByLoginNameInRoleByName(String roleName, String loginName) {

        return roleSvc.isUserInRoleByName(roleName, userDmn.getUserByLoginName(loginName));
    }

    @Override
    public List<TreeNodeDTO> getOrgsWithUsersWithRolesByRoleNameAndOrgId(String roleName, Collection<String> withinRoleGuids,
                                                                         Integer orgId, boolean orgRecursive, int resultMode) {
        // Finds the orgs RoleSvc relates to the role, keeps only their guids, then lets AccountSvc
        // build the tree from those guids with a null first argument.
        List<OrgDTO> orgs = BeanHelper.copyProperties(roleSvc.getOrgsOfRoleByNameAndOrgById(roleName, withinRoleGuids, orgId, orgRecursive), OrgDTO.class);
        List<String> orgGuids = BeanHelper.copyPropertyToList(orgs, String.class, "guid");
        return accountSvc.listExtOrgTree(null, orgGuids, resultMode);
    }


    @Override
    public List<RoleDTO> getRolesOfRealms(List<String> realmGuids, List<Integer> roleTypes) {
        return BeanHelper.copyProperties(roleDmn.listByRealmsAndTypes(realmGuids, roleTypes, true),
                RoleDTO.class);
    }

    @Override
    public Boolean addAuth(int subjectType, String subjectGuid, String resourceGuid, int resourceType) {
        // The result is always true; a failure can only surface as an exception from aceSvc.
        aceSvc.add(null, subjectType, subjectGuid,  resourceGuid, resourceType);
        return true;
    }

    @Override
    public Boolean delAuth(String subjectGuid, String resourceGuid) {
        // As with addAuth, true is returned unconditionally once aceSvc.delete returns.
        aceSvc.delete(subjectGuid,  resourceGuid);
        return true;
    }

    @Override
    public List<FunctionDTO> getRoleFunction(String roleGuid, String appGuid) {
        // resource type 1: functions; the set is copied into a list because copyProperties takes a list.
        return BeanHelper.copyProperties(new ArrayList<>(aceSvc.getResourcesOfRole(roleGuid,1, null, null, 0,true, appGuid)),FunctionDTO.class);
    }

    @Override
    public RoleDTO duplicateRole(String roleGuid, boolean memberSystem, boolean memberStation, boolean allowCrossRealm, String newRealmGuid) {
        List<Integer> copyTypesOfRoleMember = new ArrayList<>();
        // Member flags become type codes: station adds 2 and system adds 1, so both true gives [2,
        // 1].
        if (memberStation) {
            copyTypesOfRoleMember.add(2);
        }
        if (memberSystem) {
            copyTypesOfRoleMember.add(1);
        }
        return BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid, true, true, copyTypesOfRoleMember, true, false, false, false,newRealmGuid), RoleDTO.class);
    }


    @Override
    public RoleDTO duplicateRole(String roleGuid, List<Integer> dupRoleTypes, boolean ifCreateNewMember, boolean ifDupUser, boolean ifDupAuth) {
        // Passes the caller's user, type, new-member and authorization flags through to RoleSvc
        // with a null realm guid.
        return BeanHelper.copyProperties(roleSvc.duplicateRoleWithMember(roleGuid,ifDupUser,true,dupRoleTypes,ifCreateNewMember,false,false,ifDupAuth,null), RoleDTO.class);
    }

    @Override
    public List<FunctionDTO> getFunctionsOfAppByGuid(String appGuid, Boolean readOnly) {
        List<FunctionDTO> functions = BeanHelper.copyProperties(functionDmn.getByAppGuid(appGuid),FunctionDTO.class);
        List<FunctionDTO> result = new ArrayList<>();
        // With readOnly true, only functions whose own readOnly flag is set are kept; with false
        // the whole copied list is returned.
        if(readOnly){
            if(CollectionUtil.isNotEmpty(functions)){
                for (FunctionDTO f : functions) {
                    if(f.getReadOnly())
                        result.add(f);
                }
            }
        }else{
           result = functions;
        }
        return result;
    }
}
