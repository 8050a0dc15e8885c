/*
 * JPA entity holding one application record, with its guid from GUIDBaseEntity and read through
 * the App interface: its name, realm guid, service name and credentials, bound and notified user
 * guids, token expiration, remark and sort order. Name and sortNo are non-nullable columns, and
 * the guid columns are 38 characters long.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.auth.api.App;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class AppEntity extends GUIDBaseEntity implements App {
    private static final long serialVersionUID = 7628199772624229015L;

    //应用名称
    @Column(nullable = false)
    private String name;

    //应用类型,对应域
    @Column(length = 38)
    private String realmGuid;

    //服务名称
    @Column(length = 50)
    private String serviceName;

    //服务授权账号
    @Column(length = 38)
    private String serviceAuthId;

    //服务授权密码
    @Column(length = 38)
    private String serviceAuthCode;

    //绑定的用户唯一标识码
    @Column(length = 38)
    private String serviceUserGuid;

    //TOKEN失效时间
    @Column
    private Integer tokenExpiration = 7200;

    //应用说明信息
    private String remark;

    //排序
    @Column(nullable = false)
    private int sortNo;


    //通知用户id
    @Column(length = 38)
    private String notifiedUserGuid;

    @Override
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

    /**
     * sortNo is a primitive int, so a new entity has 0 until set, which satisfies its non-nullable
     * column.
     */
    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getNotifiedUserGuid() {
        return notifiedUserGuid;
    }

    public void setNotifiedUserGuid(String notifiedUserGuid) {
        this.notifiedUserGuid = notifiedUserGuid;
    }

    public String getServiceAuthId() {
        return serviceAuthId;
    }

    public void setServiceAuthId(String serviceAuthId) {
        this.serviceAuthId = serviceAuthId;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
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

    /**
     * Starts at 7200 for a new entity unless changed.
     */
    public Integer getTokenExpiration() {
        return tokenExpiration;
    }

    /**
     * Null is ignored, so the field keeps its current value; e.g. setTokenExpiration(null) on a
     * new entity leaves 7200 in place.
     */
    public void setTokenExpiration(Integer tokenExpiration) {
        if (tokenExpiration != null) {
            this.tokenExpiration = tokenExpiration;
        }
    }
}
