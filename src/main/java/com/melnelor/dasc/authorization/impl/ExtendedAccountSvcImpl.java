/*
 * Lists the normal-state users of a role together with those of selected member roles. The two
 * public methods differ only in whether include and exclude hold role names or role guids.
 * listNormalUsers first gathers role guids through RoleDmn and RoleMemberDmn, then runs one JPQL
 * query through GenericDao, optionally narrowed to org ids.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.api.ExtendedAccountSvc;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExtendedAccountSvcImpl implements ExtendedAccountSvc {
    @Autowired
    RoleDmn roleDmn;
    @Autowired
    RoleMemberDmn roleMemberDmn;
    @Autowired
    GenericDao genericDao;

    @Override
    public List<User> listNormalUsersOfRoleOfOrgFilterByName(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds) {
        return listNormalUsers(roleGuid, include, exclude, orgIds, true);
    }

    @Override
    public List<User> listNormalUsersOfRoleOfOrgFilterByGuid(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds) {
        return listNormalUsers(roleGuid, include, exclude, orgIds, false);
    }

    /**
     * The normal user members of the role (left out when include is not empty) and of its direct member
     * roles, these narrowed by include / exclude (role names or guids); only users of the orgs with
     * orgIds when these are given. Distinct, by sortNo then userName.
     */
    List<User> listNormalUsers(String roleGuid, List<String> include, List<String> exclude, List<Integer> orgIds, boolean byName) {
        roleDmn.loadByGuid(roleGuid);
        // An empty include list counts as no include filter, so null and [] behave alike.
        boolean including = include != null && !include.isEmpty();
        List<String> roleGuids = new ArrayList<>();
        if (!including) {
            roleGuids.add(roleGuid);
        }
        // Member type 2 rows are the role members, so their memberGuid values are the guids of the
        // member roles.
        List<String> memberGuids = BeanHelper.copyPropertyToList(
                roleMemberDmn.getMembersByType(Arrays.asList(roleGuid), 2, null), String.class, "memberGuid");
        for (Object o : roleDmn.findByGuids(memberGuids)) {
            Role role = (Role) o;
            String key = byName ? role.getRoleName() : role.getGuid();
            // Exclude applies even without include. With member roles A and B, exclude [B] and no
            // include give [roleGuid, A], while include [A] gives just [A].
            if ((!including || include.contains(key)) && (exclude == null || !exclude.contains(key))) {
                roleGuids.add(role.getGuid());
            }
        }
        // This branch is reachable only when include is set and no member role passes, and
        // returning early keeps an empty in list out of the query.
        if (roleGuids.isEmpty()) {
            return new ArrayList<>();
        }
        boolean byOrg = orgIds != null && !orgIds.isEmpty();
        String jpql = "select distinct u from UserEntity u, RoleMemberEntity rm where rm.memberGuid = u.guid"
                + " and rm.memberType = 1 and u.state = 1 and rm.roleGuid in ?1"
                + (byOrg ? " and u.guid in (select ou.userGuid from OrgUserEntity ou, OrgEntity o"
                + " where ou.orgGuid = o.guid and o.id in ?2)" : "")
                + " order by u.sortNo, u.userName";
        // Array positions match ?1 and ?2 in the text, so orgIds is bound only when the org clause
        // was appended.
        Object[] params = byOrg ? new Object[]{roleGuids, orgIds} : new Object[]{roleGuids};
        // The result is copied into a new list that the caller may modify.
        return new ArrayList<>(genericDao.query(UserEntity.class, jpql, params));
    }
}
