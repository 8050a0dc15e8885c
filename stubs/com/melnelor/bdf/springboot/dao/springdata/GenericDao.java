// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class GenericDao {
    @PersistenceContext
    private EntityManager entityManager;

    public <T> List<T> query(Class<T> resultClass, String jpql, Object... params) {
        TypedQuery<T> query = entityManager.createQuery(jpql, resultClass);
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        return query.getResultList();
    }
}
