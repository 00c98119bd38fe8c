package com.drarenor.dap.middleware.commons.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ReflectionUtils;

/**
 * Merging of beans: the non-null properties of a source overwrite those of the same name in a
 * target.
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    public static void mergeObject(Object source, Object target) {
        mergeDifferentTypeObject(source, target);
    }

    public static void mergeDifferentTypeObject(Object source, Object target) {
        BeanWrapper src = new BeanWrapperImpl(source);
        String[] nullProperties = Arrays.stream(src.getPropertyDescriptors())
                .map(PropertyDescriptor::getName)
                .filter(name -> src.isReadableProperty(name) && src.getPropertyValue(name) == null)
                .toArray(String[]::new);
        org.springframework.beans.BeanUtils.copyProperties(source, target, nullProperties);
    }

    /**
     * The field of that name declared in the class or a superclass, or null.
     */
    public static Field getDeclaredField(Class<?> type, String name) {
        return ReflectionUtils.findField(type, name);
    }
}
