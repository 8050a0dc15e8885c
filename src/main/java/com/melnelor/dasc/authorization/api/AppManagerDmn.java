package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppManagerEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.auth.api.App;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Stores the link between apps and the users who manage them, keyed by an Integer id over
 * AppManagerEntity.
 */
public interface AppManagerDmn extends GenericDmn<AppManagerEntity, Integer> {
    /**
     * 根据userGuid查询对应的appGuid
     *
     * @param userGuid 用户的guid
     * @return appGuid列表
     */
    List<String> getAppGuidByUserGuid(String userGuid);


    /**
     * 查询某个App所有的App Manager
     *
     * @param appGuid app的guid
     * @return app管理员列表
     */
    List<User> getAppManagers(String appGuid);

    /**
     * Pages the users who may be chosen as managers for appGuid, filtered by keyword. The page
     * number and size are boxed Integers.
     */
    Page<User> getAppManagerPrepare(Integer pageNumber, Integer pageSize, String appGuid, String keyword);

    /**
     * 对应用添加管理员
     *
     * @param appGuid   应用的guid
     * @param userGuids 管理员的guid
     */
    void add(String appGuid, List<String> userGuids);

    /**
     * 删除一个用户对应的管理员关系
     *
     * @param appGuid   应用的guid
     * @param userGuids 管理员的guid
     */
    void delete(String appGuid, List<String> userGuids);

    /**
     * 获取用户管理的应用
     * @param userGuid 用户guid
     * @param userSubjectGuid 被授权对象的guid，不为空时须是已有的用户
     * @return 应用app列表
     */
    List<App> getAppByUserGuid(String userGuid, String userSubjectGuid);


    /**
     * 获取用户管理的应用
     * @param loginName 用户登录名
     * @param userSubjectGuid 被授权对象的guid，不为空时须是已有的用户
     * @return 应用app列表
     */
    List<App> getAppByUserLoginName(String loginName, String userSubjectGuid);


    /**
     * 添加app管理员
     */
    void add(AppManager appManager);

    /**
     * 删除用户时删除标记
     */
    void deleteByUserGuid(String userGuid);
}
