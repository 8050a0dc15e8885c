// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.auth.api;

public class AppDTO extends AppBaseDTO implements App {
    private Integer id;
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
