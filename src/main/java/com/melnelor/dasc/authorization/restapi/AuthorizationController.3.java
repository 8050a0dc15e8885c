package com.melnelor.dasc.authorization.restapi;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.result.Result;
import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AppManagerDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.auth.api.App;
import com.melnelor.dcc.security.auth.api.AppBaseDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.List;
import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "授权管理接口")
@Transactional
public class AuthorizationController extends BaseController {

    @Autowired
    FunctionDmn functionDmn;

    @Autowired
    OperationDmn operationDmn;

    @Autowired
    AuthorizationSvc authorizationSvc;

    @Autowired
    AceSvc aceSvc;

    @Autowired
    AppDmn appDmn;

    @Autowired
    RealmManagerDmn realmManagerDmn;

    @Autowired
    AppManagerDmn appManagerDmn;

    @Autowired
    AccountSvc accountSvc;

    @Autowired
    UserShortcutSvc userShortcutSvc;

    @RequestMapping(value = "/ace/listUsers",method = RequestMethod.GET)
    @ApiOperation(value = "用户机构树",response = TreeNodeDTO.class)
    public String listOrgUserTree(@ApiParam("域Guid") @RequestParam String realmGuid){
        return success(accountSvc.listExtOrgTree(realmGuid,null, 1));
    }

    @ApiOperation(value = "根据用户的Guid获取用户的可用权限",response = FunctionDTO.class)
    @RequestMapping(value = "/ace/listUserFunctions",method = RequestMethod.GET)
    public String listFunctionsOfUserByGuid(@ApiParam("用户的Guid") @RequestParam String userGuid, @ApiParam("应用的Guid") @RequestParam String appGuid){
        return success(aceSvc.getResourcesOfUserByGuid(userGuid, 1, Arrays.asList(1, 2), "",
                0, false, appGuid));
    }

    @RequestMapping(value = "/realmManagers/listUsers", method = RequestMethod.GET)
    @ApiOperation(value = "查询域的已有管理员，现在查询出来的结果是用户",response = UserDTO.class)
    public String listRealmManager(@ApiParam("域的Guid") @RequestParam(name = "realmGuid") String realmGuid){
        return success(this.realmManagerDmn.getRealmManagers(realmGuid));
    }

    @RequestMapping(value = "/realmManagers/prepareUsers", method = RequestMethod.GET)
    @ApiOperation(value = "查询域可以被设置为域管理员的用户，现在查询出来的结果是用户",response = UserDTO.class)
    public String getRealmManagerPrepare(@ApiParam("页码") @RequestParam Integer pageIndex,
                                         @ApiParam("页面大小") @RequestParam Integer pageSize,
                                         @ApiParam("用户搜索关键字") @RequestParam(required = false) String searchContent,
                                         @ApiParam("域的Guid") @RequestParam String realmGuid){
        return success(this.realmManagerDmn.getRealmManagerPrepare(pageIndex, pageSize, realmGuid, searchContent));
    }

    @RequestMapping(value = "/realmManagers/add", method = RequestMethod.POST)
    @ApiOperation("添加域管理员")
    public String addRealmManager(@ApiParam("域的guid") @RequestParam String realmGuid,
                                  @ApiParam("用户标识数组") @RequestBody List<String> userGuids){
        this.realmManagerDmn.add(realmGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/realmManagers/delete", method = RequestMethod.POST)
    @ApiOperation("删除域的管理员")
    public String deleteRealmManager(@ApiParam("域的guid") @RequestParam String realmGuid,
                                     @ApiParam("用户标识数组")@RequestBody List<String> userGuids){
        this.realmManagerDmn.delete(realmGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/u/apps", method = RequestMethod.GET)
    @ApiOperation(value = "查询用户能够管理的应用",response = App.class)
    public String getUserApp(CurrentAction currentAction, @ApiParam("被授权对象，一般是不需要的，但是在用户授权的时候要区分是否为用户，如果是机构则不许授权。") @RequestParam(required = false) String userSubjectGuid){
        return success(this.appManagerDmn.getAppByUserLoginName(currentAction.getCurrentUserLoginName(), userSubjectGuid));
    }

    @RequestMapping(value = "/operations", method = RequestMethod.GET)
    @ApiOperation(value = "获取公共操作")
    public String getOperations(){
        return success(this.operationDmn.findAll());
    }

    @RequestMapping(value = "/operations", method = RequestMethod.POST)
    @ApiOperation(value = "添加的操作")
    public String addOperation(@RequestBody OperationDTO OperationDTO){
        return success(this.authorizationSvc.saveOperation(OperationDTO));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.PUT)
    @ApiOperation(value = "修改操作")
    public String modifyOperation(@PathVariable String guid, @RequestBody OperationDTO OperationDTO){
        return success(this.authorizationSvc.saveOperation(OperationDTO));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.GET)
    @ApiOperation(value = "获取操作")
    public String getOperation(@PathVariable String guid){
        return success(this.operationDmn.getByGuid(guid));
    }

    @RequestMapping(value = "/operations/{guid}", method = RequestMethod.DELETE)
    @ApiOperation(value = "删除操作")
    public String deleteOperation(@PathVariable String guid){
        this.operationDmn.deleteByGuid(guid);
        return success();
    }

    @RequestMapping(value = "/operations/page", method = RequestMethod.GET)
    @ApiOperation(value = "分页查询操作")
    public String getOperationByPage(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                     @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize){
        return success(this.operationDmn.pageAll(pageIndex, pageSize));
    }

    @RequestMapping(value = "/operations/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "添加、修改操作的元数据获取")
    public String prepareOperation(){
        return success(this.operationDmn.prepare(),true);
    }

    @RequestMapping(value = "/functions", method = RequestMethod.GET)
    @ApiOperation(value = "获取公共的功能")
    public String getFunctions(){
        return success(BeanHelper.copyProperties(this.functionDmn.getFunctionWithoutApp(), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/list", method = RequestMethod.GET)
    @ApiOperation(value = "通过App获取功能")
    public String listFunctionsByRealm(@RequestParam @ApiParam("应用的Guid") String appGuid){
        return success(BeanHelper.copyProperties(this.functionDmn.getByAppGuid(appGuid), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/add", method = RequestMethod.POST)
    @ApiOperation(value = "添加的功能")
    public String addFunctionWithRealm(@ApiParam("app的Guid")  @RequestParam(required = false) String appGuid,@RequestBody FunctionDTO functionDTO){
        if(StringUtils.isNotBlank(appGuid)){
            functionDTO.setAppGuid(appGuid);
        }
        return success(this.authorizationSvc.addFunction(functionDTO));
    }

    @RequestMapping(value = "/functions/modify", method = RequestMethod.POST)
    @ApiOperation(value = "修改功能")
    public String modifyFunction(@RequestBody FunctionDTO functionDTO){
        return success(BeanHelper.copyProperties(this.authorizationSvc.modifyFunction(functionDTO), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/delete", method = RequestMethod.POST)
    @ApiOperation(value = "删除功能")
    public String deleteFunction(@ApiParam("功能标识数组") @RequestBody List<String> functionGuids){
        this.functionDmn.delete(functionGuids);
        return success();
    }

    @RequestMapping(value = "/functions/listChildren", method = RequestMethod.GET)
    @ApiOperation(value = "获取功能children")
    public String functionChildren(@RequestParam(required = false)@ApiParam("功能父级GUid") String parentGuid,
                                   @RequestParam @ApiParam("查询下级的级别") int childrenLevel,
                                   @RequestParam @ApiParam("是否包含本身") Boolean containSelf){
        return success(this.authorizationSvc.getFunctionChildren(parentGuid, childrenLevel, containSelf, null));
    }

    @RequestMapping(value = "/functions/get", method = RequestMethod.GET)
    @ApiOperation(value = "获取功能")
    public String getFunction(@ApiParam("功能Guid") @RequestParam String guid){
        return success(this.functionDmn.getByGuid(guid));
    }

    @RequestMapping(value = "/functions/page", method = RequestMethod.GET)
    @ApiOperation(value = "分页查询功能")
    public String getFunctionByPage(@ApiParam("页码，从1开始。") @RequestParam Integer pageIndex,
                                @ApiParam("查询页面中记录条数") @RequestParam Integer pageSize){
        return success(PageUtil.convertPage(this.functionDmn.pageAll(pageIndex, pageSize), FunctionDTO.class));
    }

    @RequestMapping(value = "/functions/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "添加、修改功能的元数据获取")
    public String prepareFunction(@ApiParam("应用Guid") @RequestParam(required = false)String appGuid,
                                  @ApiParam("非必须，如果为空代表获取所有的功能元数据，如果传入了一个FunctionGuid，代表获取非对应的功能下面的其余Function") @RequestParam(required = false)String functionGuid,
                                  @ApiParam("应用默认的父级功能的Guid") @RequestParam(required = false) String parentGuid){
        return success(this.authorizationSvc.prepareFunction(appGuid, functionGuid, parentGuid),true);
    }

    @ApiOperation("应用添加")
    @RequestMapping(value = "/apps/add",method = RequestMethod.POST)
    public String addApp(CurrentAction currentAction,@ApiParam("应用的添加对象序列化字符串") @RequestBody AppBaseDTO app){
        return success(this.authorizationSvc.addAppBase(currentAction, app));
    }

    @ApiOperation(value = "应用修改",response = Result.class)
    @RequestMapping(value = "/apps/modify",method = RequestMethod.POST)
    public String modifyApp(CurrentAction currentAction,@ApiParam("应用的修改对象序列化字符串") @RequestBody AppBaseDTO app){
        return success(this.authorizationSvc.modifyAppBase(currentAction, app));
    }

    @ApiOperation(value = "应用删除",response = Result.class)
    @RequestMapping(value = "/apps/delete",method = RequestMethod.POST)
    public String deleteApp(CurrentAction currentAction,@ApiParam("guid")  @RequestBody List<String> guids){
        this.authorizationSvc.deleteAppByGuids(currentAction, guids);
        return success();
    }

    @ApiOperation("查询应用信息")
    @RequestMapping(value = "/apps/get",method = RequestMethod.GET)
    public String getAppInfo(@ApiParam("应用的guid") @RequestParam String guid){
        return success(this.appDmn.loadByGuid(guid));
    }

    @ApiOperation("获取应用列表")
    @RequestMapping(value = "/apps/list",method = RequestMethod.GET)
    public String listAllApps(){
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
        return success(this.appManagerDmn.getAppManagers(appGuid));
    }

    @RequestMapping(value = "/appManagers/prepare", method = RequestMethod.GET)
    @ApiOperation(value = "查询应用可以被设置为应用管理员的用户，现在查询出来的结果是用户",response = UserDTO.class)
    public String getAppManagerPrepare(@ApiParam("页码") @RequestParam Integer pageIndex,
                                              @ApiParam("页面大小") @RequestParam Integer pageSize,
                                              @ApiParam("用户搜索关键字") @RequestParam(required = false) String searchContent,
                                                  @ApiParam("应用Guid") @RequestParam String appGuid){
        return success(this.appManagerDmn.getAppManagerPrepare(pageIndex, pageSize, appGuid, searchContent));
    }

    @RequestMapping(value = "/appManagers/add", method = RequestMethod.POST)
    @ApiOperation("添加应用管理员")
    public String addAppManager(@ApiParam("应用的guid") @RequestParam String appGuid,
                                  @ApiParam("用户标识数组") @RequestBody List<String> userGuids){
        this.appManagerDmn.add(appGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/appManagers/delete", method = RequestMethod.POST)
    @ApiOperation("删除应用的管理员")
    public String deleteAppManager(@ApiParam("应用的guid") @RequestParam String appGuid,
                                     @ApiParam("用户标识数组")@RequestBody List<String> userGuids){
        this.appManagerDmn.delete(appGuid, userGuids);
        return success();
    }

    @RequestMapping(value = "/u/pagePermissions", method = RequestMethod.GET)
    @ApiOperation(value = "获取当前登录用户的所有资源信息")
    public String getUserResources(CurrentAction currentAction){
        return success(this.aceSvc.getUserResources(currentAction.getCurrentUserLoginName()));
    }

    @RequestMapping(value = "/u/shortcutAdd", method = RequestMethod.POST)
    @ApiOperation(value = "添加用户快捷菜单")
    public String adduserShortcut(CurrentAction currentAction, @ApiParam("快捷功能对象") @RequestBody List<String> funcGuids){
        return success(this.userShortcutSvc.adduserShortcut(currentAction,funcGuids));
    }

    @RequestMapping(value = "/u/shortcutAddPrepare", method = RequestMethod.GET)
    @ApiOperation(value = "显示可选快捷功能")
    public String shorcutAddPrepare(CurrentAction currentAction,@ApiParam(value = "页码，从1开始。",required = true) @RequestParam Integer pageIndex,
                                    @ApiParam(value = "页面大小",required = true)@RequestParam Integer pageSize){
        return success(this.userShortcutSvc.addPrepare(currentAction,pageIndex,pageSize));
    }

}
