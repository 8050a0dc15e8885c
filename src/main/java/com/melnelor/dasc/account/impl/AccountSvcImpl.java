/*
 * Answers account queries by reading orgs and roles from repositories and users through
 * OrgUserDmn, using the SORT, filter, in and page helpers from RoleDmnImpl. listExtOrgTree builds
 * on this class's own listUsersByOrgGuids and listRoleOfOrg. listUserGuidsByOrgIds first expands
 * each org id into its subtree through OrgSvc. The user queries here keep only users of state 1.
 * Apart from a null orgGuids in listExtOrgTree, a null or empty input collection gives an empty
 * result, or no update, without a repository query.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.SORT;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.filter;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.in;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.page;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.OrgUserRepo;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dasc.util.TreeNodeDTOHelper;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class AccountSvcImpl implements AccountSvc {
    @Autowired
    OrgRepo orgRepo;
    @Autowired
    OrgUserRepo orgUserRepo;
    @Autowired
    RoleRepo roleRepo;
    @Autowired
    OrgUserDmn orgUserDmn;
    @Autowired
    OrgSvc orgSvc;

    @Override
    public List<TreeNodeDTO> listExtOrgTree(String realmGuid, List<String> orgGuids, int resultMode) {
        // A null orgGuids means every org of the realm, and an empty list means none, so no query
        // runs. Either way the orgs come in sortNo, id order.
        List<OrgEntity> orgs = orgGuids == null ? orgRepo.findByRealmGuid(realmGuid, SORT)
                : orgGuids.isEmpty() ? new ArrayList<>() : orgRepo.findByGuidIn(orgGuids, SORT);
        List<TreeNodeDTO> nodes = new ArrayList<>();
        for (OrgEntity org : orgs) {
            // Each org node is added before its users and roles, so they follow it directly in the
            // flat list.
            TreeNodeDTO orgNode = new TreeNodeDTO();
            orgNode.setGuid(org.getGuid());
            orgNode.setName(org.getName());
            orgNode.setParentGuid(org.getParentGuid());
            orgNode.setType("org");
            nodes.add(orgNode);
            // Users and roles are queried one org at a time, so the number of queries grows with
            // the number of orgs.
            List<String> orgGuid = Collections.singletonList(org.getGuid());
            // resultMode works as flags: 1 adds users, 2 adds roles, and 3 adds both. Any other
            // value, such as 0, gives org nodes only. For example, mode 3 on one org with two
            // users and one role yields four nodes: org, user, user, role.
            if (resultMode == 1 || resultMode == 3) {
                for (User user : listUsersByOrgGuids(orgGuid)) {
                    nodes.add(TreeNodeDTOHelper.transformToTreeNode(user, org.getGuid()));
                }
            }
            if (resultMode == 2 || resultMode == 3) {
                for (Role role : listRoleOfOrg(orgGuid)) {
                    nodes.add(TreeNodeDTOHelper.transformToTreeNode(role, org.getGuid()));
                }
            }
        }
        return nodes;
    }

    @Override
    public List<User> listUsersByOrgGuids(List<String> orgGuids) {
        return orgUserDmn.listUsersByOrgGuidAndUserStateWithSort(orgGuids, Collections.singletonList(1));
    }

    @Override
    public Page<User> pageUsersByOrgGuids(int pageIndex, int pageSize, List<String> orgGuids) {
        // The full user list is loaded and then paged in memory.
        return page(listUsersByOrgGuids(orgGuids), pageIndex, pageSize);
    }

    @Override
    public List<String> listUserGuidsByOrgIds(Collection<Integer> orgIds, int level, boolean withinUnit) {
        // The LinkedHashSet drops orgs reached from more than one given id, such as a parent and
        // its child both listed, and keeps first-seen order.
        Set<String> orgGuids = new LinkedHashSet<>();
        for (Integer orgId : orgIds == null ? new ArrayList<Integer>() : orgIds) {
            // unitOrgType is fixed at 2, so withinUnit stops the walk at orgs of type 2.
            orgGuids.addAll(BeanHelper.copyPropertyToList(orgSvc.listChildren(orgId, level, 2, withinUnit), String.class, "guid"));
        }
        return BeanHelper.copyPropertyToList(orgUserDmn.listUsersByOrgGuidAndUserStateWithSort(orgGuids,
                Collections.singletonList(1)), String.class, "guid");
    }

    @Override
    public List<Org> listOrgByRoles(Collection<String> roleGuids, List<Integer> orgTypes) {
        // A null or empty orgTypes keeps every org type.
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>()
                : filter(orgRepo.findOrgsOfRoles(roleGuids), o -> in(orgTypes, o.getOrgType()));
    }

    @Override
    public List<Org> listOrgByRolesAndUserId(List<String> roleGuids, Integer userId, List<Integer> orgTypes) {
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>()
                : filter(orgRepo.findOrgsOfRolesOfUser(roleGuids, userId), o -> in(orgTypes, o.getOrgType()));
    }

    @Override
    public List<Role> listRoleOfOrgByOrgId(Collection<Integer> orgIds) {
        // Ids are turned into guids first; ids with no row drop out of findAllById.
        return CollectionUtils.isEmpty(orgIds) ? new ArrayList<>()
                : listRoleOfOrg(BeanHelper.copyPropertyToList(orgRepo.findAllById(orgIds), String.class, "guid"));
    }

    @Override
    public List<Role> listRoleOfOrg(Collection<String> orgGuids) {
        // The result is a new mutable list of Role.
        return CollectionUtils.isEmpty(orgGuids) ? new ArrayList<>() : new ArrayList<>(roleRepo.findByOrgGuidIn(orgGuids, SORT));
    }

    //clears the station role on these users' OrgUser rows that point at roleGuid
    @Override
    public void deleteStationRoles(String roleGuid, List<String> userGuids) {
        // No update runs when no users are given.
        if (CollectionUtils.isNotEmpty(userGuids)) {
            orgUserRepo.clearStationRole(roleGuid, userGuids);
        }
    }
}
