// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public interface RoleMember {
    String getRoleGuid();

    String getMemberGuid();

    Integer getMemberType();

    Integer getSortNo();
}
