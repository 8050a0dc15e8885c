/*
 * Queries the app-manager link in both directions: the apps a user manages, the users who manage
 * an app, and the active users not yet managing an app, paged and optionally searched. The JPQL
 * strings are built from shared constant fragments, so changing a fragment changes every query
 * that uses it.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface AppManagerRepo extends GuidCrudRepository<AppManagerEntity, Integer> {
    //正常状态且尚未是该应用管理员的用户
    String NOT_MANAGER = "from UserEntity u where u.state = 1 and u.guid not in "
            + "(select m.userGuid from AppManagerEntity m where m.appGuid = ?1)";
    /**
     * Both placeholders are ?2, so one search string is matched as a substring of either the user
     * name or the login name.
     */
    String SEARCH = " and (u.userName like concat('%', ?2, '%') or u.loginName like concat('%', ?2, '%'))";
    String USER_ORDER = " order by u.sortNo, u.userName";

    @Transactional
    void deleteByUserGuid(String userGuid);

    @Query("select m.appGuid from AppManagerEntity m where m.userGuid = ?1")
    List<String> findAppGuidByUserGuid(String userGuid);

    @Query("select u from UserEntity u, AppManagerEntity m where u.guid = m.userGuid and m.appGuid = ?1" + USER_ORDER)
    List findUserByAppGuid(String appGuid);

    /**
     * The count query repeats the same filters without the order clause, so the page total counts
     * exactly the rows the page query can return.
     */
    @Query(value = "select u " + NOT_MANAGER + SEARCH + USER_ORDER, countQuery = "select count(u) " + NOT_MANAGER + SEARCH)
    Page findUserOfAppNotManager(String appGuid, String searchContent, Pageable pageable);

    @Query(value = "select u " + NOT_MANAGER + USER_ORDER, countQuery = "select count(u) " + NOT_MANAGER)
    Page findUserOfAppNotManager(String appGuid, Pageable pageable);

    @Transactional
    void deleteByAppGuidAndUserGuidIn(String appGuid, List<String> userGuids);

    @Query("select a from AppEntity a, AppManagerEntity m where a.guid = m.appGuid and m.userGuid = ?1 order by a.sortNo")
    List getAppByUserGuid(String userGuid);

    List<AppManagerEntity> findByAppGuidAndUserGuid(String appGuid, String userGuid);
}
