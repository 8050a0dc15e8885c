// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

public interface User {
    Integer getId();

    String getGuid();

    String getLoginName();

    String getUserName();

    Integer getSortNo();

    String getRealmGuid();

    Integer getState();
}
