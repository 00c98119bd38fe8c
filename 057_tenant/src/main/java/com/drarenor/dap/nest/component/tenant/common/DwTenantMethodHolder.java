/*
 * Looks up public methods by name and parameter types on a bean's runtime class and caches hits in
 * a static two-level map shared by all callers. When the exact signature is missing and there is a
 * single wrapper-typed parameter, it retries with the primitive type, e.g. Long.class then
 * long.class, so a setter taking long is still found.
 */
package com.drarenor.dap.nest.component.tenant.common;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StringUtils;

public class DwTenantMethodHolder {

    /**
     * Method Cache
     * key：類
     * val：key ：方法名稱(參數1,參數2...)
     *      val ：method
     */
    private static final Map<Class<?>, Map<String, Method>> METHOD_CACHE = new ConcurrentHashMap<>();

    private DwTenantMethodHolder() {

    }

    public static DwTenantMethodHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DwTenantMethodHolder INSTANCE = new DwTenantMethodHolder();
    }

    /**
     * 尋找指定的方法(包含method cache)
     */
    public Method findMethod(final Object bean, final String methodName, final Class<?>... paramTypes) throws NoSuchMethodException {
        // A null bean or a blank method name returns null instead of throwing.
        if (Objects.isNull(bean) || !StringUtils.hasText(methodName)) {
            return null;
        }
        var clazz = bean.getClass();
        var cacheKey = buildCacheKey(methodName, paramTypes);

        /**
         * check cache
         */
        var cachedMethod = METHOD_CACHE
            .computeIfAbsent(clazz, k -> new ConcurrentHashMap<>())
            .get(cacheKey);
        if (Objects.nonNull(cachedMethod)) {
            return cachedMethod;
        }


        // Misses are never cached, so repeated lookups of an absent method repeat the reflection
        // work each time.
        try {
            // 嘗試原始參數類型
            var method = clazz.getMethod(methodName, paramTypes);
            // 快取方法
            if (Objects.nonNull(method)) {
                // The inner map exists because computeIfAbsent created it above and entries are
                // never removed.
                METHOD_CACHE.get(clazz).put(cacheKey, method);
            }
            return method;
        } catch (NoSuchMethodException e) {
            // 若失敗，嘗試轉換為原始類型
            if (Objects.nonNull(paramTypes) && paramTypes.length == 1) {
                var primitiveType = getPrimitiveType(paramTypes[0]);
                if (Objects.nonNull(primitiveType)) {
                    // If the primitive signature is also missing, this NoSuchMethodException
                    // propagates to the caller; with zero or several parameters, or a type that is
                    // not one of the eight wrappers, the method falls through to null.
                    var method = clazz.getMethod(methodName, primitiveType);
                    // 快取方法
                    if (Objects.nonNull(method)) {
                        METHOD_CACHE.get(clazz).put(cacheKey, method);
                    }
                    return method;
                }
            }
        }
        return null;
    }

    // 生成方法緩存鍵
    private String buildCacheKey(final String methodName, final Class<?>... paramTypes) {
        // Null and empty parameter types both give "name()".
        var sb = new StringBuilder(methodName);
        sb.append("(");
        if (Objects.nonNull(paramTypes)) {
            for (int i = 0; i < paramTypes.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(paramTypes[i].getName());
            }
        }
        sb.append(")");
        return sb.toString();
    }

    // 輔助方法：轉換為原始類型
    private Class<?> getPrimitiveType(final Class<?> wrapperType) {
        if (wrapperType == Integer.class) {
            return int.class;
        }
        if (wrapperType == Long.class) {
            return long.class;
        }
        if (wrapperType == Boolean.class) {
            return boolean.class;
        }
        if (wrapperType == Double.class) {
            return double.class;
        }
        if (wrapperType == Float.class) {
            return float.class;
        }
        if (wrapperType == Byte.class) {
            return byte.class;
        }
        if (wrapperType == Short.class) {
            return short.class;
        }
        if (wrapperType == Character.class) {
            return char.class;
        }
        return null;
    }
}
