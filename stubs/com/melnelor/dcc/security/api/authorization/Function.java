// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

public interface Function extends Resource {
    String getName();

    String getUrl();

    void setUrl(String url);

    String getAppGuid();

    void setAppGuid(String appGuid);

    String getParentGuid();

    void setParentGuid(String parentGuid);

    Integer getInternalType();

    Integer getMutexType();

    Integer getSortNo();

    void setSortNo(Integer sortNo);
}
