/*
 * Gives domain access to org entities over OrgRepo and adds one query: the direct children of
 * several parent orgs, filtered by org type.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.filter;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.in;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dcc.security.api.account.Org;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrgDmnImpl extends GenericDmnImpl<OrgEntity, Integer> implements OrgDmn {
    @Autowired
    OrgRepo orgRepo;

    @Override
    public String getEntityName() {
        // Entity label handed to GenericDmnImpl.
        return "机构";
    }

    public GuidCrudRepository<OrgEntity, Integer> getRepository() {
        return orgRepo;
    }

    @Override
    public List<Org> getByParentIdInAndOrgTypeIn(Collection<Integer> parentIds, List<Integer> orgTypes) {
        // A list of exactly [0] is rewritten to null, which in() treats as no filter. For example,
        // [0] returns children of any type, while [0, 2] is not rewritten and keeps only types 0
        // and 2.
        List<Integer> types = Collections.singletonList(0).equals(orgTypes) ? null : orgTypes;
        // Empty parentIds returns at once without a query. Otherwise the children are filtered in
        // memory.
        return CollectionUtils.isEmpty(parentIds) ? new ArrayList<>()
                : filter(orgRepo.findChildrenOfIds(parentIds), o -> in(types, o.getOrgType()));
    }
}
