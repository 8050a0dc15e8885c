/*
 * Implements FunctionDmn over FunctionRepo with soft deletion: most reads use repository methods
 * that skip deleted rows, and delete only sets the deleted flag. add gives the copy a fresh id
 * and, when needed, a new guid. modify publishes AuthorizableResourceModifiedEvent and delete
 * publishes AuthorizableResourceDeletedEvent for each function, both with the function guid,
 * through the Spring event publisher. Blank app guids mean no app or no app filter.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionRepo;
import com.melnelor.dcc.security.api.authorization.AuthorizableResourceDeletedEvent;
import com.melnelor.dcc.security.api.authorization.AuthorizableResourceModifiedEvent;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class FunctionDmnImpl extends GenericDmnImpl<FunctionEntity, Integer> implements FunctionDmn {
    @Autowired
    FunctionRepo functionRepo;
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;

    @Override
    public String getEntityName() {
        return "功能";
    }

    public GuidCrudRepository<FunctionEntity, Integer> getRepository() {
        return functionRepo;
    }

    @Override
    public Page<FunctionEntity> pageAll(Integer pageIndex, Integer pageSize) {
        // Pages only non-deleted functions.
        return functionRepo.findByDeletedFalse(PageUtil.getPageRequest(pageIndex, pageSize));
    }

    @Override
    public String prepare() {
        // Fixed JSON holding the defaults for a new function (mutexType 0, internalType 1) and the
        // option lists for both fields.
        return "{\"defaults\":{\"mutexType\":0,\"internalType\":1},"
                + "\"internalTypes\":[{\"id\":1,\"label\":\"菜单\"},{\"id\":2,\"label\":\"按钮\"}],"
                + "\"mutexTypes\":[{\"id\":0,\"label\":\"不互斥\"},{\"id\":1,\"label\":\"配置\"},"
                + "{\"id\":2,\"label\":\"安全\"},{\"id\":3,\"label\":\"审计\"}]}";
    }

    @Override
    public int countByNameAndGuidNot(String functionName, String functionGuid) {
        // A null guid (a new function) excludes nothing.
        return functionGuid == null ? functionRepo.countByNameAndDeletedFalse(functionName)
                : functionRepo.countByNameAndGuidNotAndDeletedFalse(functionName, functionGuid);
    }

    @Override
    public Function getByUrl(String url) {
        return functionRepo.findFirstByUrlAndDeletedFalse(url);
    }

    @Override
    public List<Function> getByAppGuid(String appGuid) {
        // A blank appGuid switches to the functions that belong to no app; otherwise only the
        // app's non-deleted functions are returned.
        return StringUtils.isBlank(appGuid) ? getFunctionWithoutApp() : getByAppGuid(appGuid, false);
    }

    @Override
    public List<Function> getByAppGuidIn(List<String> appGuids) {
        // The list is copied so that removeIf never alters the caller's list, and a null list
        // becomes an empty one.
        List<String> guids = appGuids == null ? new ArrayList<>() : new ArrayList<>(appGuids);
        // "0", "" or null stand for "no app", whose functions the caller adds itself
        guids.removeIf(g -> StringUtils.isEmpty(g) || "0".equals(g));
        // An empty remainder returns early; for example, ["0", ""] yields an empty list without a
        // query.
        return guids.isEmpty() ? new ArrayList<>() : functionRepo.findByAppGuidInAndDeletedFalseOrderBySortNo(guids);
    }

    @Override
    public List<Function> getFunctionWithoutApp() {
        return functionRepo.findWithoutApp();
    }

    @Override
    public int countByAppGuid(String appGuid) {
        return functionRepo.countByAppGuidAndDeletedFalse(appGuid);
    }

    @Override
    public Function add(Function fromClient) {
        FunctionEntity entity = BeanHelper.copyProperties(fromClient, FunctionEntity.class);
        // The id is dropped so the client cannot choose the row id.
        entity.setId(null);
        String guid = entity.getGuid();
        // A blank guid, "0", or a guid already in use is replaced by an upper-case random UUID; a
        // client guid that is free is kept.
        if (StringUtils.isBlank(guid) || "0".equals(guid) || functionRepo.findByGuid(guid) != null) {
            entity.setGuid(UUID.randomUUID().toString().toUpperCase());
        }
        return save(entity);
    }

    @Override
    public Function modify(Function fromClient) {
        // Loading by guid makes the update land on the stored row; the client's id is not used to
        // find it.
        FunctionEntity entity = loadByGuid(fromClient.getGuid());
        BeanHelper.copyProperties(fromClient, entity, "name", "url", "appGuid", "parentGuid", "internalType",
                "resourceType", "mutexType", "priority", "remark", "sortNo", "needLog", "readOnly", "deleted");
        entity = save(entity);
        // Published only after save has returned, with the saved entity's guid.
        applicationEventPublisher.publishEvent(new AuthorizableResourceModifiedEvent(entity.getGuid()));
        return entity;
    }

    @Override
    public void delete(Function func) {
        delete(func.getGuid());
    }

    @Override
    public void delete(List<String> guids) {
        for (String guid : guids) {
            delete(guid);
        }
    }

    @Override
    public void delete(String guid) {
        // Marks the function and its whole subtree deleted, breadth first.
        List<FunctionEntity> todo = new ArrayList<>();
        todo.add(loadByGuid(guid));
        for (int i = 0; i < todo.size(); i++) {
            FunctionEntity function = todo.get(i);
            function.setDeleted(true);
            save(function);
            applicationEventPublisher.publishEvent(new AuthorizableResourceDeletedEvent(function.getGuid()));
            // Only non-deleted children are queued, so a child already marked deleted is neither
            // saved again nor announced. For example, root R with children A and B and grandchild
            // C under A is handled in the order R, A, B, C.
            todo.addAll(functionRepo.findByParentGuidAndDeletedFalse(function.getGuid()));
        }
    }

    @Override
    public List<Function> getByGuidInAndAppGuid(List<String> children, String appGuid) {
        // Returns a new empty list for null or empty guids instead of running an in query with no
        // values.
        if (children == null || children.isEmpty()) {
            return new ArrayList<>();
        }
        // A blank appGuid drops the app filter.
        return StringUtils.isBlank(appGuid) ? functionRepo.findByGuidInAndDeletedFalseOrderBySortNo(children)
                : functionRepo.findByGuidInAndAppGuidAndDeletedFalseOrderBySortNo(children, appGuid);
    }

    @Override
    public List<Function> search(String keyword) {
        return functionRepo.search(keyword);
    }

    @Override
    public List<Function> getByPrefixes(Collection<String> urls) {
        List<Function> functions = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                for (FunctionEntity function : functionRepo.findByUrlStartingWithAndDeletedFalseOrderBySortNo(url)) {
                    // Skips a function equal to one collected by an earlier prefix, so the order
                    // is prefix order, then sortNo within each prefix; a null collection gives an
                    // empty list.
                    if (!functions.contains(function)) {
                        functions.add(function);
                    }
                }
            }
        }
        return functions;
    }

    @Override
    public List<Function> getByAppGuid(String appGuid, boolean deleted) {
        return functionRepo.findByAppGuidAndDeletedOrderBySortNo(appGuid, deleted);
    }

    @Override
    public List<Function> listAll() {
        return functionRepo.findByDeletedFalseOrderBySortNo();
    }

    @Override
    public Tree<Function, String> TreeAllFunction() {
        // Builds the tree from the non-deleted functions in sortNo order.
        return new Tree<>(listAll());
    }
}
