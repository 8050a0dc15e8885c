package com.melnelor.dasc.fieldValidate.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

import java.util.Collection;

/**
 * Rules are rows of FieldValidateDefinitionEntity, one regex per entity name and property.
 */
public interface FieldValidateDefinitionDmn extends GenericDmn<FieldValidateDefinitionEntity, Integer> {
    //checks the bean against the definitions stored for entityName; a mismatch throws BusinessException
    void validate(Object bean, String entityName);

    //same, limited to onlyFields when not null and skipping excludedFields
    void validate(Object bean, String entityName, Collection<String> onlyFields, Collection<String> excludedFields);
}
