/*
 * Walks the org hierarchy depth-first through parentGuid and reads children in sortNo, id order.
 * listChildren therefore puts each org directly before its own subtree. treeByRealmGuid hands all
 * orgs of a realm, in the same order, to the Tree helper.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.SORT;

import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dcc.security.api.account.Org;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgSvcImpl implements OrgSvc {
    @Autowired
    OrgRepo orgRepo;

    @Override
    public List<Org> listChildren(Integer orgId, int level, int unitOrgType, boolean withinUnit) {
        List<Org> orgs = new ArrayList<>();
        // A null id or an unknown id gives an empty list.
        OrgEntity org = orgId == null ? null : orgRepo.findById(orgId).orElse(null);
        if (org != null) {
            orgs.add(org);
            addChildren(orgs, org.getGuid(), level, unitOrgType, withinUnit);
        }
        return orgs;
    }

    //adds the children of parentGuid, each followed by its own, down level levels (<= 0: all)
    void addChildren(List<Org> orgs, String parentGuid, int level, int unitOrgType, boolean withinUnit) {
        for (OrgEntity child : orgRepo.findByParentGuid(parentGuid, SORT)) {
            // Under withinUnit, a child of unitOrgType is skipped together with its whole subtree.
            // A child already in orgs is skipped too, and its subtree is not walked again.
            if (!(withinUnit && Objects.equals(child.getOrgType(), unitOrgType)) && !orgs.contains(child)) {
                orgs.add(child);
                // level counts down per depth. Level 2 adds children and grandchildren, and level
                // 1 stops after the children. Level 0 or less never reaches 1, so the whole
                // subtree is added.
                if (level != 1) {
                    addChildren(orgs, child.getGuid(), level - 1, unitOrgType, withinUnit);
                }
            }
        }
    }

    @Override
    public Tree<Org, String> treeByRealmGuid(String realmGuid) {
        return new Tree<>(orgRepo.findByRealmGuid(realmGuid, SORT));
    }
}
