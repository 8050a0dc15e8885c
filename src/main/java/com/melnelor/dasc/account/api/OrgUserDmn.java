/*
 * Declares queries on org-user link rows: which users a station role may still take, the org links
 * of one user, and the users of given orgs filtered by user state.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface OrgUserDmn extends GenericDmn<OrgUserEntity, Integer> {
    //normal users of the realm's orgs that may join the station role
    Page<OrgUserDTO> pageStationAvailableUserMembers(Pageable pageable, String realmGuid, String roleGuid,
            Boolean separationOfPowers, List<Integer> mutexTypes, String searchContent);

    /**
     * The links of one user, in sortNo then id order.
     */
    List<OrgUser> listByUserGuid(String userGuid);

    List<User> listUsersByOrgGuidAndUserStateWithSort(Collection<String> orgGuids, List<Integer> userStates);
}
