package com.drarenor.dap.nest.kernel.core.util.reflect.clazz;

import lombok.SneakyThrows;

import org.springframework.util.ClassUtils;

public class JaClassUtil {

    private JaClassUtil() {
    }

    /**
     * @return whether the class is on the class path
     */
    public static boolean hasClass(String className) {
        // A null loader means Spring's default class loader.
        return ClassUtils.isPresent(className, null);
    }

    /**
     * @param className a class, array or primitive name
     */
    @SneakyThrows(ClassNotFoundException.class)
    public static Class<?> getClass(String className) {
        // A missing class throws ClassNotFoundException, unchecked.
        return ClassUtils.forName(className, null);
    }
}
