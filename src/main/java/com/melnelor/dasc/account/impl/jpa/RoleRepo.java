/*
 * Spring Data JPA repository for roles whose finders are all derived from their method names;
 * every list method takes a Sort, so the caller fixes the order.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;

public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {
    List<RoleEntity> findByRealmGuid(String realmGuid, Sort sort);

    List<RoleEntity> findByParentGuid(String parentGuid, Sort sort);

    List<RoleEntity> findByParentGuidIn(Collection<String> parentGuids, Sort sort);

    List<RoleEntity> findByRoleName(String roleName, Sort sort);

    List<RoleEntity> findByRoleNameIn(Collection<String> roleNames, Sort sort);

    List<RoleEntity> findByGuidIn(Collection<String> guids, Sort sort);

    List<RoleEntity> findByOrgGuidIn(Collection<String> orgGuids, Sort sort);

    /**
     * Checks whether a role name is in use without loading the role.
     */
    boolean existsByRoleName(String roleName);
}
