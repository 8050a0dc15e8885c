// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public interface Role {
    String getGuid();

    String getRoleName();

    Integer getRoleType();

    Integer getMutexType();

    String getParentGuid();

    void setParentGuid(String parentGuid);

    String getRealmGuid();
}
