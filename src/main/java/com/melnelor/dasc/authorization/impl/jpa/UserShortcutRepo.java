/*
 * Lists a user's shortcuts in an order the caller chooses, finds one by user and function, and
 * deletes shortcuts by a set of guids.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

public interface UserShortcutRepo extends GuidCrudRepository<UserShortcutEntity, Integer> {
    List<UserShortcutEntity> findByUserGuid(String userGuid, Sort sort);

    UserShortcutEntity findByUserGuidAndFunctionGuid(String userGuid, String functionGuid);

    @Transactional
    void deleteByGuidIn(Collection<String> guids);
}
