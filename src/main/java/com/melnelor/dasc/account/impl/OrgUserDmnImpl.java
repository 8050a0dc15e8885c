/*
 * Gives domain access to org-user link rows and answers user lists for orgs and station-role
 * candidates. Filtering by state and paging happen in memory after the repository query, with the
 * RoleDmnImpl helpers.
 */
package com.melnelor.dasc.account.impl;

import static com.melnelor.dasc.account.impl.RoleDmnImpl.SORT;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.filter;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.in;
import static com.melnelor.dasc.account.impl.RoleDmnImpl.page;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserRepo;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.account.OrgUserDTO;
import com.melnelor.dcc.security.api.account.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
public class OrgUserDmnImpl extends GenericDmnImpl<OrgUserEntity, Integer> implements OrgUserDmn {
    @Autowired
    OrgUserRepo orgUserRepo;

    @Override
    public String getEntityName() {
        return "机构用户";
    }

    public GuidCrudRepository<OrgUserEntity, Integer> getRepository() {
        return orgUserRepo;
    }

    //one row per user, with the guid of the user's first org
    @Override
    public Page<OrgUserDTO> pageStationAvailableUserMembers(Pageable pageable, String realmGuid, String roleGuid,
            Boolean separationOfPowers, List<Integer> mutexTypes, String searchContent) {
        // A blank realmGuid becomes "". The search text is wrapped in % for a contains match, so a
        // blank search becomes "%%" and matches every user. separationOfPowers is passed as 1 or
        // 0, and null counts as 0.
        List<UserEntity> users = orgUserRepo.findStationAvailableUsers(StringUtils.defaultIfBlank(realmGuid, ""), roleGuid,
                "%" + StringUtils.defaultIfBlank(searchContent, "") + "%", Boolean.TRUE.equals(separationOfPowers) ? 1 : 0,
                // an empty list allows no role at all
                CollectionUtils.isEmpty(mutexTypes) ? Collections.singletonList(Integer.MIN_VALUE) : mutexTypes);
        // All candidates are loaded and then paged in memory. Only the users on the current page
        // are mapped, and each one costs one more query for its org links.
        return page(users, pageable).map(user -> {
            OrgUserDTO dto = new OrgUserDTO();
            dto.setUserGuid(user.getGuid());
            dto.setUserName(user.getUserName());
            dto.setLoginName(user.getLoginName());
            List<OrgUserEntity> orgUsers = orgUserRepo.findByUserGuid(user.getGuid(), SORT);
            // The first link in sortNo, id order gives the org. A user with no link gets a null
            // orgGuid.
            dto.setOrgGuid(orgUsers.isEmpty() ? null : orgUsers.get(0).getOrgGuid());
            return dto;
        });
    }

    @Override
    public List<OrgUser> listByUserGuid(String userGuid) {
        return new ArrayList<>(orgUserRepo.findByUserGuid(userGuid, SORT));
    }

    @Override
    public List<User> listUsersByOrgGuidAndUserStateWithSort(Collection<String> orgGuids, List<Integer> userStates) {
        // Users of all the orgs are read first and then filtered by state; a null or empty
        // userStates keeps every state.
        return CollectionUtils.isEmpty(orgGuids) ? new ArrayList<>()
                : filter(orgUserRepo.findUsersOfOrgs(orgGuids), u -> in(userStates, u.getState()));
    }
}
