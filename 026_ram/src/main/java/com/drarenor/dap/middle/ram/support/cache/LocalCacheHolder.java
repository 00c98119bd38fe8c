/*
 * Holds five static in-process caches and a registry that maps each LocalCacheType to its map. The
 * lookup and removal methods find a map by the enum constant's name. Executors write to the maps
 * directly, for example with computeIfAbsent.
 */
package com.drarenor.dap.middle.ram.support.cache;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.domain.vo.PolicyVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalCacheHolder {

    public static final Map<String, List<PolicyVO>> POLICY_BY_TARGET_ID = new ConcurrentHashMap<>();
    public static final Map<String, List<PatternVO>> ROUTE_BY_POLICY_ID = new ConcurrentHashMap<>();
    public static final Map<String, List<PatternVO>> ROUTE_BY_POLICY_TYPE = new ConcurrentHashMap<>();
    public static final Map<String, List<PolicyVO>> POLICY_BY_PATH = new ConcurrentHashMap<>();
    public static final Map<String, List<PatternVO>> ROUTE_BY_APP = new ConcurrentHashMap<>();

    /**
     * This is a plain HashMap, written only in the static block and only read after that.
     */
    private static final Map<LocalCacheType, Map<String, ?>> cacheRegistry = new HashMap<>();

    static {
        cacheRegistry.put(LocalCacheType.POLICY_BY_TARGET_ID, POLICY_BY_TARGET_ID);
        cacheRegistry.put(LocalCacheType.ROUTE_BY_POLICY_ID, ROUTE_BY_POLICY_ID);
        cacheRegistry.put(LocalCacheType.ROUTE_BY_POLICY_TYPE, ROUTE_BY_POLICY_TYPE);
        cacheRegistry.put(LocalCacheType.POLICY_BY_PATH, POLICY_BY_PATH);
        cacheRegistry.put(LocalCacheType.ROUTE_BY_APP, ROUTE_BY_APP);
    }

    /**
     * Returns the live registry itself, so callers reach and can change the real maps.
     */
    public static Object get() {
        return cacheRegistry;
    }

    public static Object get(String cacheType) {
        // LocalCacheType.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return cacheRegistry.get(LocalCacheType.valueOf(cacheType));
    }

    public static Object get(String cacheType, String cacheKey) {
        // Every constant is registered, so the outer get is never null. The result is null when
        // the key is absent.
        return cacheRegistry.get(LocalCacheType.valueOf(cacheType)).get(cacheKey);
    }

    public static void remove() {
        // Clears all five maps but keeps them registered.
        cacheRegistry.forEach((key, value) -> value.clear());
    }

    public static void remove(String cacheType) {
        Map<String, ?> cache = cacheRegistry.get(LocalCacheType.valueOf(cacheType));
        // For any name that valueOf accepts, the map is registered, so this check always passes.
        if (cache != null) {
            cache.clear();
        }
    }

    public static void remove(String cacheType, String cacheKey) {
        Map<String, ?> cache = cacheRegistry.get(LocalCacheType.valueOf(cacheType));
        if (cache != null) {
            cache.remove(cacheKey);
        }
    }

}
