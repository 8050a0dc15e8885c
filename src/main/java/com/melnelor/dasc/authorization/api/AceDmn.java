/*
 * Domain contract for access control entries (Ace), the grants that join a subject guid to a
 * resource. It adds lookups and deletes keyed by subject, resource and type on top of the generic
 * CRUD domain.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dcc.security.api.authorization.Ace;

import java.util.List;

public interface AceDmn extends GenericDmn<AceEntity, Integer> {
    /**
     * For a null or empty list, the implementation returns a new empty list without querying.
     */
    List<Ace> getBySubjectGuids(List<String> subjectGuids);

    List<Ace> getBySubjectGuidsAndResourceGuid(List<String> subjectGuids, String resourceGuid);

    List<Ace> getBySubjectGuidsAndResourceType(List<String> subjectGuids, int resourceType);

    //第一个匹配的授权，没有时为null
    Ace getBySubjectGuidAndResourceGuid(String subjectGuid, String resourceGuid, int permissionType);

    //resourceType为1且appGuid不为空时，只删除该应用的功能及不属于任何应用的功能上的授权
    void deleteBySubjectGuidAndResourceType(String subjectGuid, int resourceType, String appGuid);

    List<Ace> listByResourceGuidAndSubjectType(String resourceGuid, int subjectType);

    //realmGuid为null或"null"时匹配manageRealmGuid为空的授权
    void deleteByResourceGuidAndResourceType(String resourceGuid, int resourceType, int subjectType, String realmGuid);

    /**
     * Removes every grant the subject holds, of any resource type.
     */
    void deleteBySubjectGuid(String subjectGuid);

    void deleteByResourceGuid(String resourceGuid);

    //去重
    List<String> getSubjectGuidsByResourceGuid(String resourceGuid);
}
