/*
 * Spring Data repository for AppEntity, finding applications by name, by guid or service name, by
 * service credentials, and by excluding a set of guids.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.auth.api.App;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

public interface AppRepo extends GuidCrudRepository<AppEntity, Integer> {
    App findOneByName(String name);

    /**
     * Counts other apps with this name, leaving out the one with the given guid, so zero means the
     * name is free for that app.
     */
    int countByNameAndGuidNot(String name, String guid);

    @Override
    List findAll(Sort sort);

    //按GUID或服务名查询
    @Query("from AppEntity f where f.guid = ?1 or f.serviceName = ?1")
    List findByIdentity(String identity);

    /**
     * Apps whose guid is not in the list, in the given sort order.
     */
    List findByGuidNotIn(List<String> guid, Sort sort);

    App findOneByServiceAuthIdAndServiceAuthCode(String serviceAuthId, String serviceAuthCode);

    App findOneByServiceName(String serviceName);
}
