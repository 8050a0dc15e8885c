/*
 * Declares user lookups by guid, login name, state and realm, plus reading the stored login
 * password for a login name.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.User;

import java.util.Collection;
import java.util.List;

/**
 * Users (state 1 = normal), ordered by sortNo then userName.
 */
public interface UserDmn extends GenericDmn<UserEntity, Integer> {
    List<User> findByBigGuids(List<String> guids);

    List<User> findNormal();

    /**
     * Users with the given state whose guid is not in the list.
     */
    List<User> findByGuidNotInAndState(List<String> guids, Integer state);

    User getUserByGuid(String guid);

    List<User> getUserByGuids(Collection<String> guids);

    User loadUserByLoginName(String loginName);

    User getUserByLoginName(String loginName);

    List<User> listUsersOfRealms(String... realmGuids);

    String getUserLoginPwdByLoginName(String loginName);
}
