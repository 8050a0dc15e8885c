/*
 * Keeps each user's shortcut records: it lists them, finds one by user and function, deletes them
 * by guid and reorders them. Reordering goes through SortUtil, which calls back into this class as
 * a SortModifier. listSortSiblingGuids supplies the user's shortcuts in their current order, and
 * changeSortNo writes each new position.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.SortModifier;
import com.melnelor.dasc.authorization.api.UserShortcut;
import com.melnelor.dasc.authorization.api.UserShortcutDTO;
import com.melnelor.dasc.authorization.api.UserShortcutDmn;
import com.melnelor.dasc.authorization.impl.jpa.UserShortcutEntity;
import com.melnelor.dasc.authorization.impl.jpa.UserShortcutRepo;
import com.melnelor.dasc.util.SortUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class UserShortcutDmnImpl extends GenericDmnImpl<UserShortcutEntity, Integer> implements UserShortcutDmn, SortModifier {
    @Autowired
    UserShortcutRepo userShortcutRepo;

    @Override
    public String getEntityName() {
        return "快捷菜单";
    }

    public GuidCrudRepository<UserShortcutEntity, Integer> getRepository() {
        return userShortcutRepo;
    }

    @Override
    public void deleteByGuids(List<String> guids) {
        // Null or empty input returns without touching the repository, so an empty guid list does
        // nothing.
        if (guids != null && !guids.isEmpty()) {
            userShortcutRepo.deleteByGuidIn(guids);
        }
    }

    @Override
    public List<UserShortcut> findByUserGuid(String userGuid, Sort sort) {
        // The result is copied because a List<UserShortcutEntity> cannot be returned as a
        // List<UserShortcut>. The copy keeps the order that sort gave.
        return new ArrayList<>(userShortcutRepo.findByUserGuid(userGuid, sort));
    }

    @Override
    public UserShortcut findByUserGuidAndFunctionGuid(String userGuid, String functionGuid) {
        return userShortcutRepo.findByUserGuidAndFunctionGuid(userGuid, functionGuid);
    }

    @Override
    public void changeShorcutSortUp(String guid) {
        SortUtil.up(guid, this);
    }

    @Override
    public void changeShorcutSortDown(String guid) {
        SortUtil.down(guid, this);
    }

    @Override
    public void modifyuserShortcut(UserShortcutDTO userShortcutDTO) {
        // Only guid and sortNo are read from the DTO, so any other field it carries is ignored.
        changeSortNo(userShortcutDTO.getGuid(), userShortcutDTO.getSortNo());
    }

    @Override
    public UserShortcutDTO modifyuserShortcutParpare(String guid) {
        return BeanHelper.copyProperties(loadByGuid(guid), UserShortcutDTO.class);
    }

    // sort siblings: the shortcuts of the same user
    @Override
    public List<String> listSortSiblingGuids(String guid) {
        // The shortcut is loaded only to learn its user. Ordering by id after sortNo gives equal
        // or missing sort numbers a fixed order, so SortUtil swaps the same neighbours each time.
        return userShortcutRepo.findByUserGuid(loadByGuid(guid).getUserGuid(), Sort.by("sortNo", "id")).stream()
                .map(UserShortcutEntity::getGuid).collect(Collectors.toList());
    }

    @Override
    public void changeSortNo(String guid, Integer sortNo) {
        // SortUtil calls this once per sibling, so moving one of n shortcuts costs n loads and n
        // saves.
        UserShortcutEntity entity = loadByGuid(guid);
        entity.setSortNo(sortNo);
        save(entity);
    }
}
