package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;

import java.util.Collection;
import java.util.List;

public interface OrgDmn extends GenericDmn<OrgEntity, Integer> {
    //direct children of the orgs with these ids; orgTypes null, [] or [0] = no filter
    List<Org> getByParentIdInAndOrgTypeIn(Collection<Integer> parentIds, List<Integer> orgTypes);
}
