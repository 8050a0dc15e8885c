/*
 * Reads and deletes access-control entries by subject, resource and their types. The derived
 * finders return raw lists of AceEntity rows. Each delete method is a bulk JPQL statement that
 * runs inside a transaction and acts in the database directly, so entities already loaded in the
 * persistence context are not updated.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface AceRepo extends GuidCrudRepository<AceEntity, Integer> {
    List findBySubjectGuidIn(Collection<String> subjectGuids);

    List findBySubjectGuidInAndResourceGuid(Collection<String> subjectGuids, String resourceGuid);

    List findBySubjectGuidInAndResourceType(Collection<String> subjectGuids, Integer resourceType);

    /**
     * Returns null when nothing matches. If several entries match, the database decides which
     * comes first, because no order is given.
     */
    AceEntity findFirstBySubjectGuidAndResourceGuidAndPermissionType(String subjectGuid, String resourceGuid, Integer permissionType);

    /**
     * Returns the entries on one resource held by one kind of subject, across all realms.
     */
    List findByResourceGuidAndSubjectType(String resourceGuid, Integer subjectType);

    /**
     * Uses distinct, so a subject with several entries on the resource appears once.
     */
    @Query("select distinct a.subjectGuid from AceEntity a where a.resourceGuid = ?1")
    List<String> findSubjectGuidsByResourceGuid(String resourceGuid);

    /**
     * Removes every entry of the subject for one resource type, whatever resource each entry
     * names.
     */
    @Modifying
    @Transactional
    @Query("delete from AceEntity a where a.subjectGuid = ?1 and a.resourceType = ?2")
    void deleteBySubjectGuidAndResourceType(String subjectGuid, Integer resourceType);

    //主体在某应用的功能及不属于任何应用的功能上的授权
    @Modifying
    @Transactional
    @Query("delete from AceEntity a where a.subjectGuid = ?1 and a.resourceType = 1 and a.resourceGuid in "
            + "(select f.guid from FunctionEntity f where f.appGuid = ?2 or f.appGuid is null or f.appGuid = '')")
    void deleteFunctionAcesOfApp(String subjectGuid, String appGuid);

    //realmGuid为空串时匹配manageRealmGuid为空的授权
    @Modifying
    @Transactional
    @Query("delete from AceEntity a where a.resourceGuid = ?1 and a.resourceType = ?2 and a.subjectType = ?3 "
            + "and coalesce(a.manageRealmGuid, '') = ?4")
    void deleteByResource(String resourceGuid, Integer resourceType, Integer subjectType, String realmGuid);

    /**
     * Matches on subjectGuid alone, so entries go regardless of subject type, resource or realm.
     */
    @Modifying
    @Transactional
    @Query("delete from AceEntity a where a.subjectGuid = ?1")
    void deleteBySubjectGuid(String subjectGuid);

    @Modifying
    @Transactional
    @Query("delete from AceEntity a where a.resourceGuid = ?1")
    void deleteByResourceGuid(String resourceGuid);
}
