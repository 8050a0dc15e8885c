// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.base.common.helper;

import com.melnelor.bdf.base.common.exception.BusinessException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public final class BeanHelper {
    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        return create(source, targetClass, false);
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> targetClass) {
        return sources == null ? null : createList(sources, targetClass, false);
    }

    public static <T> T copyProperties(Object source, Class<T> targetClass, String... propertyNames) {
        return create(source, targetClass, false, propertyNames);
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> targetClass, String... propertyNames) {
        return sources == null ? null : createList(sources, targetClass, false, propertyNames);
    }

    public static <T> T copyProperties(Object source, T target, String... propertyNames) {
        return source == null ? target : copy(source, target, false, propertyNames);
    }

    public static <T> List<T> convertList(List<?> sources, Class<T> targetClass, boolean ignoreNullValues) {
        return sources == null ? new ArrayList<>() : createList(sources, targetClass, ignoreNullValues);
    }

    public static <T> List<T> copyPropertyToList(Collection<?> beans, Class<T> type, String propertyName) {
        List<T> list = new ArrayList<>();
        if (beans != null) {
            for (Object bean : beans) {
                list.add(type.cast(new BeanWrapperImpl(bean).getPropertyValue(propertyName)));
            }
        }
        return list;
    }

    public static void checkNullable(Object bean, String[] propertyNames, String messagePattern) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        for (String name : propertyNames) {
            if (wrapper.getPropertyValue(name) == null) {
                throw new BusinessException(messagePattern, name);
            }
        }
    }

    private static <T> List<T> createList(Collection<?> sources, Class<T> type, boolean ignoreNulls, String... names) {
        List<T> list = new ArrayList<>();
        for (Object source : sources) {
            list.add(create(source, type, ignoreNulls, names));
        }
        return list;
    }

    private static <T> T create(Object source, Class<T> type, boolean ignoreNulls, String... names) {
        return source == null ? null : copy(source, BeanUtils.instantiateClass(type), ignoreNulls, names);
    }

    // Readable source property -> writable same-name target property of an assignable type;
    // names is a whitelist (empty = all); a null never goes into a primitive.
    private static <T> T copy(Object source, T target, boolean ignoreNulls, String... names) {
        List<String> only = Arrays.asList(names);
        for (PropertyDescriptor tpd : BeanUtils.getPropertyDescriptors(target.getClass())) {
            Method write = tpd.getWriteMethod();
            PropertyDescriptor spd = BeanUtils.getPropertyDescriptor(source.getClass(), tpd.getName());
            Method read = spd == null ? null : spd.getReadMethod();
            if (write == null || read == null || !(only.isEmpty() || only.contains(tpd.getName()))
                    || !ClassUtils.isAssignable(write.getParameterTypes()[0], read.getReturnType())) {
                continue;
            }
            ReflectionUtils.makeAccessible(read);
            Object value = ReflectionUtils.invokeMethod(read, source);
            if (value != null || !ignoreNulls && !write.getParameterTypes()[0].isPrimitive()) {
                ReflectionUtils.makeAccessible(write);
                ReflectionUtils.invokeMethod(write, target, value);
            }
        }
        return target;
    }
}
