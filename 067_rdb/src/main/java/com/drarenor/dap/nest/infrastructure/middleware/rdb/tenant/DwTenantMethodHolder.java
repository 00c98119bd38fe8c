/*
 * Caches reflective lookups of public methods by runtime class and signature behind a lazily
 * created singleton, so repeated findMethod calls for the same class and parameter types skip
 * Class.getMethod.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类方法Holder缓存
 */
public class DwTenantMethodHolder {

    /**
     * Outer key is the bean's class, inner key the signature string from buildCacheKey; entries
     * are never removed.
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

    public Method findMethod(Object bean, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        if (bean == null || methodName == null) {
            return null;
        }
        Class<?> clazz = bean.getClass();

        String cacheKey = buildCacheKey(methodName, paramTypes);
        // computeIfAbsent guarantees the per-class map exists, which the later
        // METHOD_CACHE.get(clazz) relies on.
        Method cachedMethod = METHOD_CACHE.computeIfAbsent(clazz, k -> new ConcurrentHashMap<>()).get(cacheKey);
        if (Objects.nonNull(cachedMethod)) {
            return cachedMethod;
        }
        // getMethod只能找到公有方法
        Method method = clazz.getMethod(methodName, paramTypes);

        if (Objects.nonNull(method)) {
            METHOD_CACHE.get(clazz).put(cacheKey, method);
        }
        return method;
    }

    /**
     * Example: setTenantSid with Long.class gives "setTenantSid(java.lang.Long)", and no parameter
     * types give "setTenantSid()".
     */
    private String buildCacheKey(String methodName, Class<?>... paramTypes) {
        StringBuilder sb = new StringBuilder(methodName);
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


}
