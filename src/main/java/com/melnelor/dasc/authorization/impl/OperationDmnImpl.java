/*
 * Spring component implementing OperationDmn over OperationRepo, where every operation holds a bit
 * mask. findAll is overridden to sort by mask, and prepare uses it to offer the next free bit as a
 * new operation's default mask.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationRepo;
import com.melnelor.dcc.security.api.authorization.Operation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class OperationDmnImpl extends GenericDmnImpl<OperationEntity, Integer> implements OperationDmn {
    @Autowired
    OperationRepo operationRepo;

    @Override
    public String getEntityName() {
        return "操作";
    }

    public GuidCrudRepository<OperationEntity, Integer> getRepository() {
        return operationRepo;
    }

    @Override
    public List findAll() {
        // Callers of the no-argument findAll, prepare included, get operations ordered by mask.
        return findAll(Sort.by("mask"));
    }

    @Override
    public List<Operation> getByResourceType(int resourceType) {
        return operationRepo.findByResourceTypeOrderByMask(resourceType);
    }

    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A null guid counts every operation with that name.
        return guid == null ? operationRepo.countByName(name) : operationRepo.countByNameAndGuidNot(name, guid);
    }

    @Override
    public String prepare() {
        // default mask: the smallest power of two no operation uses yet
        long used = 0;
        for (Object operation : findAll()) {
            used |= ((Operation) operation).getMask();
        }
        // For example, masks 1, 2 and 8 give used = 11 (binary 1011), and the lowest set bit of
        // ~used is 4, so 4 becomes the default; with no operations, the default is 1.
        return "{\"defaults\":{\"mask\":" + Long.lowestOneBit(~used) + ",\"resourceType\":1},"
                + "\"resourceTypes\":[{\"id\":1,\"label\":\"功能\"}]}";
    }
}
