/*
 * Finds every rule stored under one entity name, with no declared order.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface FieldValidateDefinitionRepo extends GuidCrudRepository<FieldValidateDefinitionEntity, Integer> {
    List<FieldValidateDefinitionEntity> findByEntityName(String entityName);
}
