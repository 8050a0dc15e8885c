/*
 * Looks up function entries by name, url, app, parent and guid set, and counts them for duplicate
 * checks. Every declared query skips logically deleted rows except
 * findByAppGuidAndDeletedOrderBySortNo, which takes the flag as an argument. Lists come ordered by
 * sortNo wherever an order is named.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface FunctionRepo extends GuidCrudRepository<FunctionEntity, Integer> {
    int countByNameAndDeletedFalse(String name);

    /**
     * Counts other live functions with this name, so a function being renamed does not clash with
     * itself.
     */
    int countByNameAndGuidNotAndDeletedFalse(String name, String guid);

    int countByAppGuidAndDeletedFalse(String appGuid);

    /**
     * Returns null when no live function has this exact url.
     */
    FunctionEntity findFirstByUrlAndDeletedFalse(String url);

    List findByAppGuidAndDeletedOrderBySortNo(String appGuid, Boolean deleted);

    List findByAppGuidInAndDeletedFalseOrderBySortNo(Collection<String> appGuids);

    //不属于任何应用的功能
    @Query("from FunctionEntity f where (f.appGuid is null or f.appGuid = '') and f.deleted = false order by f.sortNo")
    List findWithoutApp();

    List<FunctionEntity> findByParentGuidAndDeletedFalse(String parentGuid);

    List findByGuidInAndDeletedFalseOrderBySortNo(Collection<String> guids);

    List findByGuidInAndAppGuidAndDeletedFalseOrderBySortNo(Collection<String> guids, String appGuid);

    @Query("from FunctionEntity f where f.deleted = false and (f.name like concat('%', ?1, '%') or f.url like concat('%', ?1, '%')) order by f.sortNo")
    List search(String keyword);

    List<FunctionEntity> findByUrlStartingWithAndDeletedFalseOrderBySortNo(String url);

    List findByDeletedFalseOrderBySortNo();

    Page<FunctionEntity> findByDeletedFalse(Pageable pageable);
}
