/*
 * Domain service for users backed by userRepo, returning lists ordered by USER_SORT. Large guid
 * lists go through findByBigGuids, which queries them in slices of 500 and concatenates the
 * results, and getUserByGuids funnels into it. Lookup by login name comes in a nullable form and
 * in a loading form that throws when no user matches.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;
import com.melnelor.dcc.security.api.account.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class UserDmnImpl extends GenericDmnImpl<UserEntity, Integer> implements UserDmn {
    /**
     * Ascending sortNo, with ties ordered by userName.
     */
    static final Sort USER_SORT = Sort.by("sortNo", "userName");
    @Autowired
    UserRepo userRepo;

    @Override
    public String getEntityName() {
        return "用户";
    }

    public GuidCrudRepository<UserEntity, Integer> getRepository() {
        return userRepo;
    }

    //queried in chunks of 500 guids
    @Override
    public List<User> findByBigGuids(List<String> guids) {
        List<User> users = new ArrayList<>();
        // 1203 guids become the slices [0,500), [500,1000) and [1000,1203). A null list never
        // enters the loop and yields an empty list. Each slice is sorted on its own, so the
        // combined list is ordered only within slices.
        for (int i = 0; guids != null && i < guids.size(); i += 500) {
            users.addAll(userRepo.findByGuidIn(guids.subList(i, Math.min(i + 500, guids.size())), USER_SORT));
        }
        return users;
    }

    @Override
    public List<User> findNormal() {
        // State 1 is what this method treats as normal.
        return new ArrayList<>(userRepo.findByState(1, USER_SORT));
    }

    @Override
    public List<User> findByGuidNotInAndState(List<String> guids, Integer state) {
        // A null or empty exclusion list falls back to every user in that state, so no empty NOT
        // IN is run.
        return new ArrayList<>(CollectionUtils.isEmpty(guids) ? userRepo.findByState(state, USER_SORT)
                : userRepo.findByGuidNotInAndState(guids, state, USER_SORT));
    }

    @Override
    public User getUserByGuid(String guid) {
        return getByGuid(guid);
    }

    @Override
    public List<User> getUserByGuids(Collection<String> guids) {
        // Copies the collection into a list for subList; null passes through and gives an empty
        // result.
        return findByBigGuids(guids == null ? null : new ArrayList<>(guids));
    }

    @Override
    public User loadUserByLoginName(String loginName) {
        User user = getUserByLoginName(loginName);
        if (user == null) {
            // Message meaning that no user has login name {0}.
            throw new BusinessException("登录名为[{0}]的用户不存在", loginName);
        }
        return user;
    }

    @Override
    public User getUserByLoginName(String loginName) {
        return userRepo.findByLoginName(loginName);
    }

    @Override
    public List<User> listUsersOfRealms(String... realmGuids) {
        // Null or empty varargs returns an empty list without querying.
        return ArrayUtils.isEmpty(realmGuids) ? new ArrayList<>()
                : new ArrayList<>(userRepo.findByRealmGuidIn(Arrays.asList(realmGuids), USER_SORT));
    }

    @Override
    public String getUserLoginPwdByLoginName(String loginName) {
        UserEntity user = userRepo.findByLoginName(loginName);
        // The stored password value, or null when no user has this login name.
        return user == null ? null : user.getLoginPwd();
    }
}
