// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.ResolvableType;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericDmnImpl<E extends GUIDBaseEntity, ID extends Serializable> implements GenericDmn<E, ID> {
    public abstract GuidCrudRepository<E, ID> getRepository();

    @Override
    public String getEntityName() {
        return ResolvableType.forClass(getClass()).as(GenericDmnImpl.class).resolveGeneric(0).getSimpleName();
    }

    @Override
    public E getByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    @Override
    public E loadByGuid(String guid) {
        E entity = getByGuid(guid);
        if (entity == null) {
            throw new BusinessException("guid=[{0}]的{1}不存在", guid, getEntityName());
        }
        return entity;
    }

    @Override
    public E loadById(ID id) {
        E entity = id == null ? null : getRepository().findById(id).orElse(null);
        if (entity == null) {
            throw new BusinessException("id=[{0}]的{1}不存在", id, getEntityName());
        }
        return entity;
    }

    @Override
    public List findAll() {
        return getRepository().findAll();
    }

    @Override
    public List findAll(Sort sort) {
        return getRepository().findAll(sort);
    }

    @Override
    public List findByGuids(Collection<String> guids) {
        return guids == null || guids.isEmpty() ? new ArrayList<>() : getRepository().findByGuidIn(guids);
    }

    @Override
    public List findByIds(Collection<ID> ids) {
        return ids == null || ids.isEmpty() ? new ArrayList<>() : getRepository().findAllById(ids);
    }

    @Override
    public Page<E> pageAll(Integer pageIndex, Integer pageSize) {
        return getRepository().findAll(PageUtil.getPageRequest(pageIndex, pageSize));
    }

    @Override
    public E save(E entity) {
        // A new entity carrying the guid of a stored row takes over its id, so the row is updated.
        if (entity.getId() == null && StringUtils.isNotBlank(entity.getGuid())) {
            E stored = getByGuid(entity.getGuid());
            if (stored != null) {
                entity.setId(stored.getId());
            }
        }
        return getRepository().save(entity);
    }

    @Override
    public List<E> save(Collection<E> entities) {
        List<E> saved = new ArrayList<>();
        for (E entity : entities) {
            saved.add(save(entity));
        }
        return saved;
    }

    @Override
    public void deleteByGuid(String guid) {
        E entity = getByGuid(guid);
        if (entity != null) {
            getRepository().delete(entity);
        }
    }
}
