/*
 * Stores one shortcut from a user to a function, with its own display name and a position among
 * that user's shortcuts.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.authorization.api.UserShortcut;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_user_shortcut")
public class UserShortcutEntity extends GUIDBaseEntity implements UserShortcut {
    private static final long serialVersionUID = 1L;

    /**
     * Both guids are required. No uniqueness on the user and function pair is declared here.
     */
    @Column(length = 38, nullable = false)
    private String userGuid;
    @Column(length = 38, nullable = false)
    private String functionGuid;
    @Column(length = 100)
    private String name;
    /**
     * Null until set. UserShortcutDmnImpl orders siblings by sortNo, then id, and each up or down
     * move rewrites the value as 1..n for all of the user's shortcuts.
     */
    private Integer sortNo;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getFunctionGuid() {
        return functionGuid;
    }

    public void setFunctionGuid(String functionGuid) {
        this.functionGuid = functionGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
