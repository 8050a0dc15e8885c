/*
 * Guid-keyed CRUD repository for RealmEntity, declaring no queries of its own.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface RealmRepo extends GuidCrudRepository<RealmEntity, Integer> {
}
