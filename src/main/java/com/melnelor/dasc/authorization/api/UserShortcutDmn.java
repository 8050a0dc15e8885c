/*
 * Domain contract for stored user shortcuts. It covers lookup by user, or by user and function;
 * bulk delete by guids; moving one shortcut's sort position up or down; and a prepare-then-modify
 * pair carried by UserShortcutDTO.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.UserShortcutEntity;

import java.util.List;

import org.springframework.data.domain.Sort;

public interface UserShortcutDmn extends GenericDmn<UserShortcutEntity, Integer> {
    void deleteByGuids(List<String> guids);

    List<UserShortcut> findByUserGuid(String userGuid, Sort sort);

    //没有时为null
    UserShortcut findByUserGuidAndFunctionGuid(String userGuid, String functionGuid);

    void changeShorcutSortUp(String guid);

    void changeShorcutSortDown(String guid);

    //只修改排序号
    void modifyuserShortcut(UserShortcutDTO userShortcutDTO);

    UserShortcutDTO modifyuserShortcutParpare(String guid);
}
