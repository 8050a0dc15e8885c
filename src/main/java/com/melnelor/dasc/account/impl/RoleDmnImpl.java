/*
 * Stores and queries roles over RoleRepo and holds the static helpers SORT, in, filter, page and
 * inRealms, which the other account domain classes import. Most list methods fetch rows in sortNo,
 * id order and then filter them in memory with in(), so a null or empty filter list means no
 * filter. Some methods load every role through roles() before filtering. Paging is always done in
 * memory on the full list. prepareAdd and prepareModify build form data for editing a role,
 * descendants walks the parentGuid tree breadth-first, and deleteByGuid publishes a
 * RoleDeletedEvent after the base delete.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dcc.security.api.account.RoleDeletedEvent;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class RoleDmnImpl extends GenericDmnImpl<RoleEntity, Integer> implements RoleDmn {
    /**
     * The ordering for every query here and in the classes that import it: sortNo first, then id
     * as a tie-break, so equal sortNo values come back in a fixed order.
     */
    static final Sort SORT = Sort.by("sortNo", "id");
    //what modify copies: every property but id/guid
    static final String[] PROPS = {"roleName", "roleType", "mutexType", "parentGuid", "realmGuid", "orgGuid", "remark", "sortNo"};
    @Autowired
    RoleRepo roleRepo;
    @Autowired
    OrgRepo orgRepo;
    /**
     * Used only by deleteByGuid to publish RoleDeletedEvent.
     */
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;

    @Override
    public String getEntityName() {
        return "角色";
    }

    public GuidCrudRepository<RoleEntity, Integer> getRepository() {
        return roleRepo;
    }

    //a null or empty values list is no filter
    static boolean in(Collection<?> values, Object value) {
        // For example, in([1, 2], 2) is true, in([1, 2], 3) is false, and both in(null, 3) and
        // in([], 3) are true. A null value matches only if the list contains null.
        return values == null || values.isEmpty() || values.contains(value);
    }

    /**
     * Keeps the items that pass p, in input order, in a new list typed as the supertype T, so
     * RoleEntity rows come back as List<Role>. A null items throws, which is why callers check for
     * empty input first.
     */
    static <T, R extends T> List<T> filter(Collection<R> items, Predicate<? super R> p) {
        List<T> list = new ArrayList<>();
        for (R item : items) {
            if (p.test(item)) {
                list.add(item);
            }
        }
        return list;
    }

    static <T> Page<T> page(List<T> list, Pageable p) {
        // The offset is clamped to the list size, so a page past the end comes back empty. For
        // example, with 25 items and page size 10, offset 20 gives items 20 to 24, offset 30 gives
        // none, and the total stays 25.
        int from = (int) Math.min(p.getOffset(), list.size());
        // The long cast keeps from + pageSize from overflowing int before the clamp.
        int to = (int) Math.min((long) from + p.getPageSize(), list.size());
        // The subList view is copied, so the page does not hold onto the full list.
        return new PageImpl<>(new ArrayList<>(list.subList(from, to)), p, list.size());
    }

    //one-based
    static <T> Page<T> page(List<T> list, Integer pageIndex, Integer pageSize) {
        return page(list, PageUtil.getPageRequest(pageIndex, pageSize));
    }

    List<Role> roles(Predicate<RoleEntity> p) {
        // Loads every role and then filters in memory, so the cost grows with the whole role
        // table.
        return filter(roleRepo.findAll(SORT), p);
    }

    @Override
    public List<Role> listByTypes(List<Integer> roleTypes) {
        // A null or empty roleTypes returns all roles.
        return roles(r -> in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listDirectChildren(String parentGuid, List<Integer> roleTypes) {
        return filter(roleRepo.findByParentGuid(parentGuid, SORT), r -> in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listByReamAndRoleTypes(String realmGuid, List<Integer> roleTypes) {
        return filter(roleRepo.findByRealmGuid(realmGuid, SORT), r -> in(roleTypes, r.getRoleType()));
    }

    @Override
    public Map<String, Object> prepareAdd(String realmGuid, String parentGuid, List<Integer> roleTypes) {
        // A new role starts with mutexType 0, and no role is left out of the parent choices.
        return prepare(realmGuid, parentGuid, 0, roleTypes, Collections.emptySet());
    }

    @Override
    public Map<String, Object> prepareModify(String roleGuid) {
        RoleEntity role = loadByGuid(roleGuid);
        // The role itself and its descendants are left out of the parents offered, so the role
        // cannot be placed under itself or under its own subtree.
        Set<String> excluded = new HashSet<>(BeanHelper.copyPropertyToList(descendants(roleGuid), String.class, "guid"));
        excluded.add(roleGuid);
        // roleTypes is passed as null, so parents of every type in the realm are offered and the
        // type choices fall back to 1 and 2.
        Map<String, Object> map = prepare(role.getRealmGuid(), role.getParentGuid(), role.getMutexType(), null, excluded);
        map.put("role", BeanHelper.copyProperties(role, RoleDTO.class));
        return map;
    }

    Map<String, Object> prepare(String realmGuid, String parentGuid, Integer mutexType, List<Integer> roleTypes, Set<String> excluded) {
        // The returned map holds defaults, parents, roleTypes and mutexTypes in that order;
        // prepareModify adds "role".
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("realmGuid", realmGuid);
        defaults.put("parentGuid", parentGuid);
        defaults.put("mutexType", mutexType);
        List<Map<String, Object>> types = new ArrayList<>();
        // With no roleTypes the choices are 1 and 2. Each label comes from RoleDTO.getRoleTypeName
        // for that type.
        for (Integer type : CollectionUtils.isEmpty(roleTypes) ? Arrays.asList(1, 2) : roleTypes) {
            RoleDTO dto = new RoleDTO();
            dto.setRoleType(type);
            types.add(Map.of("id", type, "label", dto.getRoleTypeName()));
        }
        List<Map<String, Object>> mutexTypes = new ArrayList<>();
        // The mutex choices are always 0 to 3, each labelled by RoleDTO.translateMutexName.
        for (int m = 0; m < 4; m++) {
            mutexTypes.add(Map.of("mutexType", m, "label", RoleDTO.translateMutexName(m)));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("defaults", defaults);
        // Parents are the realm's roles that pass the type filter and are not excluded, copied to
        // RoleDTO.
        map.put("parents", BeanHelper.copyProperties(filter(roleRepo.findByRealmGuid(realmGuid, SORT),
                r -> in(roleTypes, r.getRoleType()) && !excluded.contains(r.getGuid())), RoleDTO.class));
        map.put("roleTypes", types);
        map.put("mutexTypes", mutexTypes);
        return map;
    }

    @Override
    public Role add(Role role) {
        RoleEntity entity = BeanHelper.copyProperties(role, RoleEntity.class);
        // The caller's id is dropped before saving; the guid is kept as copied.
        entity.setId(null);
        return save(entity);
    }

    @Override
    public Role modify(Role role) {
        // The stored role is loaded by guid, and only the PROPS fields are copied onto it, so the
        // row's id and guid are not changed by the caller's values.
        return save(BeanHelper.copyProperties(role, loadByGuid(role.getGuid()), PROPS));
    }

    @Override
    public List<Role> listByName(String roleName) {
        return new ArrayList<>(roleRepo.findByRoleName(roleName, SORT));
    }

    @Override
    public List<Role> listAvailableRolesByOrg(String orgGuid) {
        // An unknown orgGuid gives a null realmGuid, and then only public roles (those with a
        // blank realm) pass.
        OrgEntity org = orgRepo.findByGuid(orgGuid);
        String realmGuid = org == null ? null : org.getRealmGuid();
        // && binds tighter than ||, so a public role always passes whatever its orgGuid. A realm
        // role passes only if its realm matches and it has either no org or this org.
        return roles(r -> StringUtils.isBlank(r.getRealmGuid()) || r.getRealmGuid().equals(realmGuid)
                && (StringUtils.isBlank(r.getOrgGuid()) || r.getOrgGuid().equals(orgGuid)));
    }

    @Override
    public Page<Role> pageByTypes(Integer pageIndex, Integer pageSize, List<Integer> roleTypes) {
        return page(listByTypes(roleTypes), pageIndex, pageSize);
    }

    @Override
    public Page<Role> pageByRealmsAndTypes(int pageIndex, int pageSize, List<String> realmGuids, List<Integer> roleTypes) {
        // nullMeansPublic is true, so a null, "" or "null" entry in realmGuids adds the public
        // roles.
        return page(listByRealmsAndTypes(realmGuids, roleTypes, true), pageIndex, pageSize);
    }

    @Override
    public List<Role> listByNameAndRolesAndTypes(String roleName, Collection<String> withinRoleGuids, List<Integer> roleTypes) {
        // A null or empty withinRoleGuids keeps every guid.
        return filter(roleRepo.findByRoleName(roleName, SORT),
                r -> in(withinRoleGuids, r.getGuid()) && in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listByRolesAndTypes(List<String> roleGuids, Collection<String> withinRoleGuids, List<Integer> roleTypes) {
        // Empty roleGuids returns at once; otherwise both filters apply in memory.
        return CollectionUtils.isEmpty(roleGuids) ? new ArrayList<>() : filter(roleRepo.findByGuidIn(roleGuids, SORT),
                r -> in(withinRoleGuids, r.getGuid()) && in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listByNames(List<String> roleNames) {
        return CollectionUtils.isEmpty(roleNames) ? new ArrayList<>() : new ArrayList<>(roleRepo.findByRoleNameIn(roleNames, SORT));
    }

    @Override
    public Set<String> getRoleNamesByParentRole(Role role) {
        Set<String> names = new LinkedHashSet<>();
        // The role's own name comes first. Names go into a set, so descendants that share a name
        // appear only once.
        names.add(role.getRoleName());
        names.addAll(BeanHelper.copyPropertyToList(descendants(role.getGuid()), String.class, "roleName"));
        return names;
    }

    //all descendants by parentGuid, level by level
    List<RoleEntity> descendants(String guid) {
        // Each round loads the children of the whole current level in one query.
        List<RoleEntity> result = new ArrayList<>();
        // seen starts with the start guid, so a parent link that leads back to it, or to any role
        // already found, adds nothing, and the loop ends once no new guids are found.
        Set<String> seen = new HashSet<>(Collections.singleton(guid));
        List<String> level = Collections.singletonList(guid);
        // For example, if A has children B and C and B has child D, round 1 yields B and C, round
        // 2 yields D, and round 3 finds none and stops. A itself is not in the result.
        while (!level.isEmpty()) {
            List<String> next = new ArrayList<>();
            for (RoleEntity role : roleRepo.findByParentGuidIn(level, SORT)) {
                if (seen.add(role.getGuid())) {
                    result.add(role);
                    next.add(role.getGuid());
                }
            }
            level = next;
        }
        return result;
    }

    @Override
    public List<Role> listByParentGuid(String parentGuid) {
        // A null roleTypes returns children of any type.
        return listDirectChildren(parentGuid, null);
    }

    @Override
    public String genBasicMessageOfModify(Role role) {
        return "角色[" + role.getRoleName() + "]:标识[" + role.getGuid() + "]";
    }

    @Override
    public String genBasicMessageOfModify(String roleGuid) {
        // Loads the role by guid and formats it the same way as the Role form.
        return genBasicMessageOfModify(loadByGuid(roleGuid));
    }

    @Override
    public String getRoleNameChain(Role role, boolean includeSelf) {
        // A LinkedList is used so addFirst can put each ancestor found going up before the names
        // already gathered, which leaves the top ancestor first.
        LinkedList<String> names = new LinkedList<>();
        if (includeSelf) {
            names.add(role.getRoleName());
        }
        Set<String> seen = new HashSet<>();
        // The walk stops when getByGuid finds no parent or when an ancestor repeats, so a cycle of
        // parent links cannot loop forever. For example, with C under B under A, includeSelf true
        // gives "A/B/C" and false gives "A/B".
        for (RoleEntity p = getByGuid(role.getParentGuid()); p != null && seen.add(p.getGuid()); p = getByGuid(p.getParentGuid())) {
            names.addFirst(p.getRoleName());
        }
        return String.join("/", names);
    }

    @Override
    public List<Role> listRoleChildPrepare(List<String> excludedGuids, List<Integer> roleTypes) {
        //roles of a realm only: the caller adds the public ones
        return roles(r -> StringUtils.isNotBlank(r.getRealmGuid())
                && (excludedGuids == null || !excludedGuids.contains(r.getGuid())) && in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listPublicRoles(List<Integer> roleTypes) {
        // Public roles are those with a blank realmGuid.
        return roles(r -> StringUtils.isBlank(r.getRealmGuid()) && in(roleTypes, r.getRoleType()));
    }

    @Override
    public List<Role> listByRealmGuidAndRoleTypeInAndGuidNotIn(String realmGuid, List<Integer> roleTypes, List<String> excludedGuids) {
        // A null or empty excludedGuids excludes nothing.
        return filter(roleRepo.findByRealmGuid(realmGuid, SORT),
                r -> (excludedGuids == null || !excludedGuids.contains(r.getGuid())) && in(roleTypes, r.getRoleType()));
    }

    @Override
    public Role clone(Role src, String toRealmGuid) {
        // id and guid are cleared so the copy does not reuse the source's keys. A blank
        // toRealmGuid keeps the source's realm.
        RoleEntity role = BeanHelper.copyProperties(src, RoleEntity.class);
        role.setId(null);
        role.setGuid(null);
        role.setRoleName(genDuplicatedRoleName(src));
        if (StringUtils.isNotBlank(toRealmGuid)) {
            role.setRealmGuid(toRealmGuid);
        }
        return save(role);
    }

    @Override
    public String genDuplicatedRoleName(Role role) {
        // Tries the name with "(副本)" first, then numbers from 2 upward until no role has that
        // name. For example, if X(副本) and X(副本2) already exist, the result is X(副本3). The check
        // runs against roles of every realm.
        String name = role.getRoleName() + "(副本)";
        for (int i = 2; roleRepo.existsByRoleName(name); i++) {
            name = role.getRoleName() + "(副本" + i + ")";
        }
        return name;
    }

    @Override
    public List<Role> listByParentGuidInAndRoleTypeIn(Collection<String> parentGuids, List<Integer> roleTypes) {
        // A list of exactly [0] counts as no type filter, as in OrgDmnImpl; any other list filters
        // as given.
        List<Integer> types = Collections.singletonList(0).equals(roleTypes) ? null : roleTypes;
        return CollectionUtils.isEmpty(parentGuids) ? new ArrayList<>()
                : filter(roleRepo.findByParentGuidIn(parentGuids, SORT), r -> in(types, r.getRoleType()));
    }

    @Override
    public List<RoleDTO> listByRealmGuids(List<String> realmGuids) {
        // Public roles are included when realmGuids is null or holds a null, "" or "null" entry.
        return BeanHelper.copyProperties(listByRealmsAndTypes(realmGuids, null, true), RoleDTO.class);
    }

    @Override
    public List<Role> listByRealmsAndTypes(List<String> realmGuids, List<Integer> roleTypes, boolean nullMeansPublic) {
        return roles(inRealms(realmGuids, nullMeansPublic).and(r -> in(roleTypes, r.getRoleType())));
    }

    static Predicate<RoleEntity> inRealms(Collection<String> realmGuids, boolean nullMeansPublic) {
        // pub decides whether roles with a blank realm pass. It is true when no realm list is
        // given, or when nullMeansPublic holds and the list contains null, "" or "null". For
        // example, [g1, "null"] gives the roles of g1 plus the public roles, while [g1] gives the
        // roles of g1 only.
        boolean pub = realmGuids == null
                || nullMeansPublic && realmGuids.stream().anyMatch(g -> StringUtils.isEmpty(g) || "null".equals(g));
        // A role with a realm passes when no list is given or when its realm is in the list, so an
        // empty list lets no role through at all.
        return r -> StringUtils.isBlank(r.getRealmGuid()) ? pub : realmGuids == null || realmGuids.contains(r.getRealmGuid());
    }

    @Override
    public Page<Role> pageSearch(int pageIndex, int pageSize, Integer roleType, String condition, Collection<String> realmGuids) {
        // A null roleType or a blank condition skips that check. Otherwise condition must appear
        // in the role name as a case-sensitive substring.
        return page(roles(inRealms(realmGuids, true).and(r -> (roleType == null || roleType.equals(r.getRoleType()))
                && (StringUtils.isBlank(condition) || StringUtils.contains(r.getRoleName(), condition)))), pageIndex, pageSize);
    }

    @Override
    public void deleteByGuid(String guid) {
        // The event is published only after the base delete returns, so a delete that throws sends
        // no event.
        super.deleteByGuid(guid);
        applicationEventPublisher.publishEvent(new RoleDeletedEvent(guid));
    }
}
