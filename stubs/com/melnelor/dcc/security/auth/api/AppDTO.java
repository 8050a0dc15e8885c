// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.auth.api;

public class AppDTO implements App {
    private Integer id;
    private String guid;
    private String name;
    private String realmGuid;
    private String remark;
    private Integer sortNo;
    private String serviceName;
    private String serviceAuthId;
    private String serviceAuthCode;
    private String serviceUserGuid;
    private String notifiedUserGuid;
    private Integer tokenExpiration;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceAuthId() {
        return serviceAuthId;
    }

    public void setServiceAuthId(String serviceAuthId) {
        this.serviceAuthId = serviceAuthId;
    }

    public String getServiceAuthCode() {
        return serviceAuthCode;
    }

    public void setServiceAuthCode(String serviceAuthCode) {
        this.serviceAuthCode = serviceAuthCode;
    }

    public String getServiceUserGuid() {
        return serviceUserGuid;
    }

    public void setServiceUserGuid(String serviceUserGuid) {
        this.serviceUserGuid = serviceUserGuid;
    }

    public String getNotifiedUserGuid() {
        return notifiedUserGuid;
    }

    public void setNotifiedUserGuid(String notifiedUserGuid) {
        this.notifiedUserGuid = notifiedUserGuid;
    }

    public Integer getTokenExpiration() {
        return tokenExpiration;
    }

    public void setTokenExpiration(Integer tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }
}
