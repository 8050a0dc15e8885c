package com.melnelor.dasc.account.api;

import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.dcc.security.api.account.Org;

import java.util.List;

public interface OrgSvc {
    //the org, then its descendants down level levels (0 = all) in tree order; withinUnit leaves out
    //a descendant of orgType unitOrgType with its subtree
    List<Org> listChildren(Integer orgId, int level, int unitOrgType, boolean withinUnit);

    /**
     * All orgs of the realm, sorted by sortNo then id, are handed to Tree.
     */
    Tree<Org, String> treeByRealmGuid(String realmGuid);
}
