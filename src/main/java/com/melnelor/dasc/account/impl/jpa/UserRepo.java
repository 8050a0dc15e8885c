/*
 * Spring Data JPA repository for users, with derived finders by login name, state, guid and realm.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;

public interface UserRepo extends GuidCrudRepository<UserEntity, Integer> {
    /**
     * Returns null when no user has the login name; because the column is unique, at most one user
     * can match.
     */
    UserEntity findByLoginName(String loginName);

    List<UserEntity> findByState(Integer state, Sort sort);

    List<UserEntity> findByGuidNotInAndState(Collection<String> guids, Integer state, Sort sort);

    List<UserEntity> findByGuidIn(Collection<String> guids, Sort sort);

    List<UserEntity> findByRealmGuidIn(Collection<String> realmGuids, Sort sort);
}
