/*
 * Spring component that implements AceDmn as a thin layer over AceRepo, which also serves as the
 * repository for the generic domain methods. Lookups by a list of subject guids return a fresh
 * empty list for a null or empty list instead of querying. Every other method is one repository
 * call: deleteBySubjectGuidAndResourceType chooses between two repository deletes, and
 * deleteByResourceGuidAndResourceType normalizes its realm argument first.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.AceDmn;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dasc.authorization.impl.jpa.AceRepo;
import com.melnelor.dcc.security.api.authorization.Ace;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AceDmnImpl extends GenericDmnImpl<AceEntity, Integer> implements AceDmn {
    @Autowired
    AceRepo aceRepo;

    @Override
    public String getEntityName() {
        return "授权";
    }

    public GuidCrudRepository<AceEntity, Integer> getRepository() {
        return aceRepo;
    }

    @Override
    public List<Ace> getBySubjectGuids(List<String> subjectGuids) {
        // Skipping the query for an empty list also keeps an in clause with no values out of it,
        // and the returned ArrayList is one the caller may modify.
        return subjectGuids == null || subjectGuids.isEmpty() ? new ArrayList<>() : aceRepo.findBySubjectGuidIn(subjectGuids);
    }

    @Override
    public List<Ace> getBySubjectGuidsAndResourceGuid(List<String> subjectGuids, String resourceGuid) {
        return subjectGuids == null || subjectGuids.isEmpty() ? new ArrayList<>()
                : aceRepo.findBySubjectGuidInAndResourceGuid(subjectGuids, resourceGuid);
    }

    @Override
    public List<Ace> getBySubjectGuidsAndResourceType(List<String> subjectGuids, int resourceType) {
        return subjectGuids == null || subjectGuids.isEmpty() ? new ArrayList<>()
                : aceRepo.findBySubjectGuidInAndResourceType(subjectGuids, resourceType);
    }

    @Override
    public Ace getBySubjectGuidAndResourceGuid(String subjectGuid, String resourceGuid, int permissionType) {
        return aceRepo.findFirstBySubjectGuidAndResourceGuidAndPermissionType(subjectGuid, resourceGuid, permissionType);
    }

    @Override
    public void deleteBySubjectGuidAndResourceType(String subjectGuid, int resourceType, String appGuid) {
        // Within an app, only the grants on its functions and on functions of no app are replaced.
        if (resourceType == 1 && StringUtils.isNotBlank(appGuid)) {
            aceRepo.deleteFunctionAcesOfApp(subjectGuid, appGuid);
        } else {
            // Any other resource type, or a blank appGuid, removes all of the subject's grants of
            // that type; for example, resourceType 1 with appGuid "" takes this branch.
            aceRepo.deleteBySubjectGuidAndResourceType(subjectGuid, resourceType);
        }
    }

    @Override
    public List<Ace> listByResourceGuidAndSubjectType(String resourceGuid, int subjectType) {
        return aceRepo.findByResourceGuidAndSubjectType(resourceGuid, subjectType);
    }

    @Override
    public void deleteByResourceGuidAndResourceType(String resourceGuid, int resourceType, int subjectType, String realmGuid) {
        // The literal string "null" is treated like a real null, and both reach the repository as
        // an empty string; for example, "null" becomes "", while "R1" passes through unchanged.
        aceRepo.deleteByResource(resourceGuid, resourceType, subjectType,
                realmGuid == null || "null".equals(realmGuid) ? "" : realmGuid);
    }

    @Override
    public void deleteBySubjectGuid(String subjectGuid) {
        aceRepo.deleteBySubjectGuid(subjectGuid);
    }

    @Override
    public void deleteByResourceGuid(String resourceGuid) {
        aceRepo.deleteByResourceGuid(resourceGuid);
    }

    @Override
    public List<String> getSubjectGuidsByResourceGuid(String resourceGuid) {
        return aceRepo.findSubjectGuidsByResourceGuid(resourceGuid);
    }
}
