// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public interface Ace {
    String getGuid();

    String getSubjectGuid();

    void setSubjectGuid(String subjectGuid);

    Integer getSubjectType();

    void setSubjectType(Integer subjectType);

    String getResourceGuid();

    void setResourceGuid(String resourceGuid);

    Integer getResourceType();

    void setResourceType(Integer resourceType);

    Integer getPermissionType();

    void setPermissionType(Integer permissionType);

    Long getOperationMasks();

    void setOperationMasks(Long operationMasks);

    String getManageRealmGuid();

    void setManageRealmGuid(String manageRealmGuid);
}
