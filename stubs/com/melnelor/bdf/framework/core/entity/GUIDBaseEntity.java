// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.framework.core.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import org.apache.commons.lang3.StringUtils;

@MappedSuperclass
public abstract class GUIDBaseEntity implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(length = 38, unique = true, nullable = false)
    private String guid;

    @PrePersist
    protected void generateGuid() {
        if (StringUtils.isBlank(guid)) {
            guid = UUID.randomUUID().toString().toUpperCase();
        }
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && guid != null && o.getClass() == getClass() && guid.equals(((GUIDBaseEntity) o).guid);
    }

    @Override
    public int hashCode() {
        return guid == null ? System.identityHashCode(this) : guid.hashCode();
    }
}
