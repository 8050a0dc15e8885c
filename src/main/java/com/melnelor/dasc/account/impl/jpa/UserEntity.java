/*
 * JPA entity for table t_user that supplies the getters of the User contract, with the guid
 * inherited from GUIDBaseEntity.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_user")
public class UserEntity extends GUIDBaseEntity implements User {
    /**
     * The schema makes this unique and non-null, so at most one user has a given login name.
     */
    @Column(length = 50, unique = true, nullable = false)
    private String loginName;

    @Column(length = 100)
    private String userName;

    /**
     * Stored as given; nothing in this class transforms the value.
     */
    @Column(length = 100)
    private String loginPwd;

    //1 = normal
    private Integer state = 1;

    /**
     * May be null; the user queries in this package order by it before userName.
     */
    private Integer sortNo;

    @Column(length = 38)
    private String realmGuid;

    @Override
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    @Override
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        // A null argument is ignored, so state keeps its default 1 or its last non-null value and
        // never becomes null through this setter.
        if (state != null) {
            this.state = state;
        }
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }
}
