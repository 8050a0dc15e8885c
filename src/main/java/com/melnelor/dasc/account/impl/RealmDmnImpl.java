/*
 * Gives domain access to realm entities. It only supplies the entity label and RealmRepo to
 * GenericDmnImpl and inherits everything else.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmDmnImpl extends GenericDmnImpl<RealmEntity, Integer> implements RealmDmn {
    @Autowired
    RealmRepo realmRepo;

    @Override
    public String getEntityName() {
        return "域";
    }

    /**
     * The repository that the inherited operations run against.
     */
    public GuidCrudRepository<RealmEntity, Integer> getRepository() {
        return realmRepo;
    }
}
