// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.auth.api;

public interface App extends AppBase {
    String getServiceName();
}
