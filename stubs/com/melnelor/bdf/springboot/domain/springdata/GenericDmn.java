// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

public interface GenericDmn<E extends GUIDBaseEntity, ID extends Serializable> {
    String getEntityName();

    E getByGuid(String guid);

    E loadByGuid(String guid);

    E loadById(ID id);

    List findAll();

    List findAll(Sort sort);

    List findByGuids(Collection<String> guids);

    List findByIds(Collection<ID> ids);

    Page<E> pageAll(Integer pageIndex, Integer pageSize);

    E save(E entity);

    List<E> save(Collection<E> entities);

    void deleteByGuid(String guid);
}
