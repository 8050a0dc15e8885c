// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

public interface Org {
    Integer getId();

    String getGuid();

    String getName();

    String getFullName();

    String getParentGuid();

    Integer getOrgType();

    String getRealmGuid();

    Integer getSortNo();
}
