/*
 * Reflection and collection helpers: removing duplicates in place, reading a property by getter or
 * field, slicing a page from a list, mapping, finding and casting elements, and building audit
 * text. The audit strings come from toChangeString, which takes property names and labels from a
 * dictionary chosen by key. It reads each value with getFieldValue, the same reader find uses.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.spring.data.PageUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;
import org.springframework.util.ReflectionUtils;

public final class BeanUtil {
    //audit dictionaries: property, label, property, label...
    private static final Map<String, String[]> DICTIONARIES = Map.of(
            "6", new String[]{"roleName", "角色名称", "roleType", "角色类型", "mutexType", "互斥类型",
                    "parentGuid", "上级角色", "realmGuid", "所属域", "orgGuid", "所属机构", "remark", "备注", "sortNo", "排序号"},
            "7", new String[]{"name", "应用名称", "serviceName", "服务名称", "realmGuid", "所属域", "remark", "说明",
                    "sortNo", "排序号"});

    public static void removeDuplicate(List<?> list) {
        removeDuplicateCollection(list);
    }

    //in place, first occurrences kept; left untouched when there is no duplicate
    public static void removeDuplicateCollection(Collection<?> c) {
        // Null is ignored. An unmodifiable collection that holds duplicates throws on clear; one
        // without duplicates is never written, so it passes.
        if (c != null) {
            distinct(c);
        }
    }

    private static <T> void distinct(Collection<T> c) {
        // Equality uses equals and hashCode, and LinkedHashSet keeps first-seen order, so [a, b,
        // a, c] becomes [a, b, c].
        Set<T> set = new LinkedHashSet<>(c);
        if (set.size() < c.size()) {
            c.clear();
            c.addAll(set);
        }
    }

    //the property by getter, else the declared field up the class hierarchy, else null
    public static Object getFieldValue(Object bean, String name) {
        // The wrapper resolves a nested path such as a.b when its getters exist. The field
        // fallback looks up the name exactly as given, so a dotted name that is not readable
        // yields null.
        BeanWrapper wrapper = new BeanWrapperImpl(bean);
        if (wrapper.isReadableProperty(name)) {
            return wrapper.getPropertyValue(name);
        }
        Field field = ReflectionUtils.findField(bean.getClass(), name);
        if (field == null) {
            return null;
        }
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, bean);
    }

    //zero-based pageIndex; pageSize <= 0 gives all
    public static <T> List<T> getSubList(List<T> list, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<>(list);
        }
        // Computed as long so that pageIndex times pageSize cannot overflow int, and a negative
        // index gives an empty page. Example with 10 items and pageSize 4: page 1 is items 4 to 7,
        // page 2 is items 8 and 9, and page 3 starts at 12 and is empty.
        long from = (long) pageIndex * pageSize;
        if (from < 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList((int) from, (int) Math.min(from + pageSize, list.size())));
    }

    //"label[value]" for each property of the dictionary with a value
    public static String toChangeString(Object bean, String dictionary) {
        StringJoiner sj = new StringJoiner(",");
        // Entries follow the dictionary's order. With dictionary "6", roleName admin, sortNo 3 and
        // the other listed properties null, the result is 角色名称[admin],排序号[3].
        labels(bean, dictionary).forEach((name, label) -> {
            Object value = getFieldValue(bean, name);
            if (value != null) {
                sj.add(label + "[" + value + "]");
            }
        });
        return sj.toString();
    }

    //"label[old]修改为[new]" for each property of the dictionary that changed; "" when none did
    public static String toChangeString(Object before, Object after, String dictionary) {
        StringJoiner sj = new StringJoiner(",");
        // For an unknown dictionary, labels come from after's class. Objects.equals treats Integer
        // 3 and Long 3 as different, so that counts as a change. With dictionary "7", name a to b
        // and remark null to x give 应用名称[a]修改为[b],说明[]修改为[x].
        labels(after, dictionary).forEach((name, label) -> {
            Object oldValue = getFieldValue(before, name), newValue = getFieldValue(after, name);
            if (!Objects.equals(oldValue, newValue)) {
                sj.add(label + "[" + Objects.toString(oldValue, "") + "]修改为[" + Objects.toString(newValue, "") + "]");
            }
        });
        return sj.toString();
    }

    //property -> label; unknown dictionary: every readable property but class/id/guid, labelled by name
    private static Map<String, String> labels(Object bean, String dictionary) {
        Map<String, String> labels = new LinkedHashMap<>();
        // DICTIONARIES comes from Map.of, so a null dictionary key throws NullPointerException
        // here instead of falling back.
        String[] dict = DICTIONARIES.get(dictionary);
        if (dict != null) {
            // The array is read as property and label pairs, so each dictionary array needs an
            // even length.
            for (int i = 0; i < dict.length; i += 2) {
                labels.put(dict[i], dict[i + 1]);
            }
        } else {
            for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
                if (pd.getReadMethod() != null && !Set.of("class", "id", "guid").contains(pd.getName())) {
                    labels.put(pd.getName(), pd.getName());
                }
            }
        }
        return labels;
    }

    public static <T, R> List<R> slimCollection(Collection<T> items, Function<? super T, ? extends R> mapper) {
        List<R> list = new ArrayList<>();
        for (T item : items) {
            list.add(mapper.apply(item));
        }
        return list;
    }

    //first item whose property equals value, else null
    public static <T> T find(Collection<T> items, String propertyName, Object value) {
        for (T item : items) {
            // A missing property reads as null, so searching for null returns the first item that
            // lacks the property or holds null.
            if (Objects.equals(getFieldValue(item, propertyName), value)) {
                return item;
            }
        }
        return null;
    }

    public static <T> List<T> cast(Collection<?> items, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object item : items) {
            // Throws ClassCastException at the first element that is not of the given type. Null
            // elements pass through.
            list.add(type.cast(item));
        }
        return list;
    }

    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        return PageUtil.convertPage(page, targetClass);
    }
}
