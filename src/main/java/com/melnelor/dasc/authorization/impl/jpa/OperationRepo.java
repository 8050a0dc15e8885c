/*
 * Lists the operations of one resource type in ascending mask order and counts name clashes.
 * countByNameAndGuidNot leaves out the operation itself.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface OperationRepo extends GuidCrudRepository<OperationEntity, Integer> {
    List findByResourceTypeOrderByMask(Integer resourceType);

    int countByName(String name);

    int countByNameAndGuidNot(String name, String guid);
}
