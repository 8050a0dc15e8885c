// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

public interface OrgUser {
    String getOrgGuid();

    String getUserGuid();
}
