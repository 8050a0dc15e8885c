/*
 * Maintains app-manager links, which are (app guid, user guid) pairs stored as AppManagerEntity
 * rows. It answers which apps a user manages and which users manage an app. Every add path funnels
 * into add(String, String), which saves a pair only when no row for it exists, so repeated adds
 * create no duplicates. A UserLeftEvent listener removes a departed user's links when the runtime
 * strategy setting asks for it. getAppByUserLoginName resolves the login name to a user and then
 * delegates to getAppByUserGuid.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealtimeStrategySvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.api.AppManager;
import com.melnelor.dasc.authorization.api.AppManagerDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppManagerEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppManagerRepo;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserLeftEvent;
import com.melnelor.dcc.security.auth.api.App;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AppManagerDmnImpl extends GenericDmnImpl<AppManagerEntity, Integer> implements AppManagerDmn {
    @Autowired
    AppManagerRepo appManagerRepo;
    @Autowired
    UserDmn userDmn;
    @Autowired
    RealtimeStrategySvc realtimeStrategySvc;

    @Override
    public String getEntityName() {
        return "应用管理";
    }

    @EventListener
    void onUserLeft(UserLeftEvent event) {
        // Removal on leave depends on a runtime setting; when it returns false, the user's manager
        // links remain.
        if (realtimeStrategySvc.getDeleteRelationsWhenUserLeave()) {
            // The event source is cast to User, so a source of any other type throws
            // ClassCastException.
            appManagerRepo.deleteByUserGuid(((User) event.getSource()).getGuid());
        }
    }

    public GuidCrudRepository<AppManagerEntity, Integer> getRepository() {
        return appManagerRepo;
    }

    @Override
    public List<String> getAppGuidByUserGuid(String userGuid) {
        return appManagerRepo.findAppGuidByUserGuid(userGuid);
    }

    @Override
    public List<User> getAppManagers(String appGuid) {
        return appManagerRepo.findUserByAppGuid(appGuid);
    }

    @Override
    public Page<User> getAppManagerPrepare(Integer pageIndex, Integer pageSize, String appGuid, String searchContent) {
        Pageable pageable = PageUtil.getPageRequest(pageIndex, pageSize);
        // Blank or whitespace-only search content falls back to the unfiltered query. Either
        // branch pages the users who do not yet manage appGuid.
        if (StringUtils.isNotBlank(searchContent)) {
            return appManagerRepo.findUserOfAppNotManager(appGuid, searchContent, pageable);
        } else {
            return appManagerRepo.findUserOfAppNotManager(appGuid, pageable);
        }
    }

    @Override
    public void add(String appGuid, List<String> userGuids) {
        for (String userGuid : userGuids) {
            // Each pair goes through the single-pair add, so pairs that already exist are skipped
            // rather than duplicated.
            add(appGuid, userGuid);
        }
    }

    @Override
    @Transactional
    public void delete(String appGuid, List<String> userGuids) {
        appManagerRepo.deleteByAppGuidAndUserGuidIn(appGuid, userGuids);
    }

    @Override
    public List<App> getAppByUserGuid(String userGuid, String userSubjectGuid) {
        // A non-blank userSubjectGuid must name an existing user, otherwise an empty list is
        // returned without querying. That user is only checked for existence; the query itself
        // still uses userGuid.
        if(!StringUtils.isBlank(userSubjectGuid)) {
            UserEntity user = userDmn.getByGuid(userSubjectGuid);
            if (user == null) {
                return new ArrayList<>();
            }
        }
        return appManagerRepo.getAppByUserGuid(userGuid);
    }

    @Override
    public List<App> getAppByUserLoginName(String currentUserLoginName, String userSubjectGuid) {
        User user = userDmn.loadUserByLoginName(currentUserLoginName);
        // The user returned by loadUserByLoginName is used directly, and only its guid is passed
        // on.
        return getAppByUserGuid(user.getGuid(), userSubjectGuid);
    }

    @Override
    @Transactional
    public void add(AppManager ame) {
        // Delegates to the duplicate-checking single-pair add.
        add(ame.getAppGuid(), ame.getUserGuid());
    }

    @Override
    @Transactional
    public void deleteByUserGuid(String userGuid) {
        appManagerRepo.deleteByUserGuid(userGuid);
    }

    public void add(String appGuid, String userGuid) {
        List<?> appManagers = appManagerRepo.findByAppGuidAndUserGuid(appGuid, userGuid);
        // Check then save: a row is written only when findByAppGuidAndUserGuid returns null or an
        // empty list.
        if (CollectionUtils.isEmpty(appManagers)) {
            AppManagerEntity appUser = new AppManagerEntity();
            appUser.setAppGuid(appGuid);
            appUser.setUserGuid(userGuid);
            this.getRepository().save(appUser);
        }
    }
}
