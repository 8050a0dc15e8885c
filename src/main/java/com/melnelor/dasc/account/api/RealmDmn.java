/*
 * Plain domain access to realm entities, keyed by an Integer id.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;

public interface RealmDmn extends GenericDmn<RealmEntity, Integer> {
}
