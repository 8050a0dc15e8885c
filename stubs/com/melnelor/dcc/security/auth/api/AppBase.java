// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.auth.api;

public interface AppBase {
    String getGuid();

    String getName();
}
