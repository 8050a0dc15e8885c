/*
 * Declares account queries that combine orgs, their users and their roles. It covers a flat org
 * tree list, the users of orgs (as a list, as a page, or by org id down the org hierarchy), orgs
 * reached through roles, the roles bound to orgs, and clearing the station-role link on users.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface AccountSvc {
    //org nodes; resultMode 1|3 adds their normal users, 2|3 their station roles
    List<TreeNodeDTO> listExtOrgTree(String realmGuid, List<String> orgGuids, int resultMode);

    List<User> listUsersByOrgGuids(List<String> orgGuids);

    /**
     * pageIndex is one-based, and the page is cut from the full user list.
     */
    Page<User> pageUsersByOrgGuids(int pageIndex, int pageSize, List<String> orgGuids);

    /**
     * level and withinUnit are passed on to OrgSvc.listChildren for each org id.
     */
    List<String> listUserGuidsByOrgIds(Collection<Integer> orgIds, int level, boolean withinUnit);

    List<Org> listOrgByRoles(Collection<String> roleGuids, List<Integer> orgTypes);

    List<Org> listOrgByRolesAndUserId(List<String> roleGuids, Integer userId, List<Integer> orgTypes);

    List<Role> listRoleOfOrgByOrgId(Collection<Integer> orgIds);

    List<Role> listRoleOfOrg(Collection<String> orgGuids);

    void deleteStationRoles(String roleGuid, List<String> userGuids);
}
