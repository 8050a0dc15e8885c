// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public interface Resource {
    String getGuid();

    void setGuid(String guid);

    Boolean getReadOnly();
}
