package com.drarenor.dap.middleware.gmc.util;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import java.beans.PropertyDescriptor;
import java.util.Arrays;

/**
 * Bean copies that leave the null properties of the source out.
 */
public final class BeanCopyUtils {

    private BeanCopyUtils() {
    }

    public static void copyNonNullProperties(Object source, Object target) {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        String[] nulls = Arrays.stream(wrapper.getPropertyDescriptors()).map(PropertyDescriptor::getName)
                .filter(name -> wrapper.isReadableProperty(name) && wrapper.getPropertyValue(name) == null)
                .toArray(String[]::new);
        BeanUtils.copyProperties(source, target, nulls);
    }
}
