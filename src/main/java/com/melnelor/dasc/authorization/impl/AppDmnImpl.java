/*
 * Stores App records through AppRepo and publishes a Spring application event after each add,
 * modify and delete. add and modify first look up apps by name and by service name to reject
 * conflicts, then call save. save runs field validation keyed by getEntityName, converts the App
 * to an AppEntity if needed, and persists it through the inherited GenericDmnImpl machinery. The
 * lookup methods pass straight through to repository queries, apart from the identity lookups,
 * which take the first match.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.AppAddedEvent;
import com.melnelor.dasc.authorization.api.AppChangedEvent;
import com.melnelor.dasc.authorization.api.AppDeletedEvent;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppRepo;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dcc.security.auth.api.App;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AppDmnImpl extends GenericDmnImpl<AppEntity, Integer> implements AppDmn {
    @Autowired
    AppRepo appRepo;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;
    /**
     * Ascending order on sortNo; only findAll uses this sort.
     */
    Sort defaultSort = PageUtil.getSort(Sort.Direction.ASC, "sortNo");

    @Override
    public String getEntityName() {
        // The same string is the key handed to fieldValidateDefinitionDmn.validate in save, and it
        // appears in loadByIdentity's error message.
        return "应用";
    }

    /**
     * Supplies the repository that inherited GenericDmnImpl methods such as findAll(Sort),
     * deleteByGuid and save(entity) operate on.
     */
    public GuidCrudRepository<AppEntity, Integer> getRepository() {
        return appRepo;
    }

    @Override
    public List<App> findAll() {
        // The sorted entity list from the base class is cast to a list of the App interface type.
        return BeanUtil.cast(super.findAll(defaultSort), App.class);
    }

    @Override
    @Transactional
    public App save(App app) {
        // Validation runs against the object as passed in, before any conversion or persistence.
        fieldValidateDefinitionDmn.validate(app, getEntityName());
        // An AppEntity is saved as is, while any other App implementation is first copied into a
        // new AppEntity. This calls the inherited save(AppEntity) overload, not this method again.
        return save((app instanceof AppEntity) ? (AppEntity) app : BeanHelper.copyProperties(app, AppEntity.class));
    }

    @Override
    @Transactional
    public App delete(App app) {
        // Only the guid of the argument drives the deletion, and the event carries the passed
        // object rather than a reloaded record.
        deleteByGuid(app.getGuid());
        applicationEventPublisher.publishEvent(new AppDeletedEvent(app));
        return app;
    }

    @Override
    @Transactional
    public App add(App app) {
        // Any existing app with the same name rejects the add, because a new app cannot match an
        // existing guid.
        App appDB = getByAppName(app.getName());
        if (appDB != null) {
            throw new BusinessException("已经存在同名的其他应用：{0}({1})，无法创建",
                    appDB.getName(), appDB.getGuid());
        }
        appDB = getByServiceName(app.getServiceName());
        if (appDB != null) {
            throw new BusinessException("存在微服务名相同的其他应用：{0}({1})，无法修改",
                    appDB.getName(), appDB.getGuid());
        }
        // app is replaced by the saved result, so the event and the return value carry what save
        // returned.
        app = save(app);
        applicationEventPublisher.publishEvent(new AppAddedEvent(app));
        return app;
    }

    @Override
    @Transactional
    public App modify(App app) {
        App appDB = getByAppName(app.getName());
        // A match on the app's own guid is allowed, so saving an app under its current name
        // passes. A match with a different guid is a conflict. appDB.getGuid() must be non-null
        // here.
        if (appDB != null && !appDB.getGuid().equals(app.getGuid())) {
            throw new BusinessException("存在同名的其他应用：{0}({1})，无法修改",
                    appDB.getName(), appDB.getGuid());
        }
        appDB = getByServiceName(app.getServiceName());
        if (appDB != null && !appDB.getGuid().equals(app.getGuid())) {
            throw new BusinessException("存在微服务名相同的其他应用：{0}({1})，无法修改",
                    appDB.getName(), appDB.getGuid());
        }
        app = save(app);
        applicationEventPublisher.publishEvent(new AppChangedEvent(app));
        return app;
    }

    @Override
    public App getByAuthIdAndAuthCode(String authId, String authCode) {
        return appRepo.findOneByServiceAuthIdAndServiceAuthCode(authId, authCode);
    }

    @Override
    public App getByAppName(String appName) {
        return appRepo.findOneByName(appName);
    }

    @Override
    public App getByServiceName(String serviceName) {
        return appRepo.findOneByServiceName(serviceName);
    }

    @Override
    public App getByIdentity(String identity) {
        List<App> list = appRepo.findByIdentity(identity);
        // Several apps may share an identity. Only the first of the repository's list is returned,
        // or null when the list is empty.
        return list.size() == 0 ? null : list.get(0);
    }

    @Override
    public App loadByIdentity(String identity) {
        // Unlike getByIdentity, this throws a BusinessException naming the identity and entity
        // name instead of returning null.
        App app = getByIdentity(identity);
        if (app == null) {
            throw new BusinessException("identity=[{0}]的{1}不存在",
                    identity, getEntityName());
        }
        return app;
    }

    @Override
    public List<App> findByExcludedGuids(List<String> guids, Sort sort) {
        // Returns every app whose guid is not in guids, in the given sort order.
        return appRepo.findByGuidNotIn(guids, sort);
    }
}
