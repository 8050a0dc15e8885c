/*
 * Stores one validation rule: a regex that the text of one property of one entity kind must match
 * in full. Several rules may name the same entity and field, and FieldValidateDefinitionDmnImpl
 * applies each of them.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_field_validate_definition")
public class FieldValidateDefinitionEntity extends GUIDBaseEntity {
    //实体名称，如"应用"
    @Column(length = 100, nullable = false)
    private String entityName;

    //属性名
    @Column(length = 100, nullable = false)
    private String fieldName;

    //整个值须匹配的正则
    @Column(length = 500, nullable = false)
    private String regex;

    /**
     * No length or nullability is given, so the provider defaults apply. Validation never reads
     * this field.
     */
    private String remark;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
