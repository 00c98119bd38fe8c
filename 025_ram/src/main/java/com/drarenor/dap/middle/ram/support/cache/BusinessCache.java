/*
 * Reads authorization results and app or platform id lists from Redis under fixed key layouts;
 * nothing here writes them, and callers treat null as a miss.
 */
package com.drarenor.dap.middle.ram.support.cache;

import com.drarenor.dap.middle.ram.domain.remote.AppAuthResult;
import com.drarenor.dap.middleware.cache.RedisUtils;

import java.util.List;

/**
  * @description: 数据授权缓存
  */
public class BusinessCache {

    public static List<String> getAppIds(String appId, boolean platform) {
        // The platform flag only selects which key prefix is read.
        if (platform) {
            return RedisUtils.get(PLATFORM_SYS + appId, List.class);
        }
        return RedisUtils.get(SYS_PLATFORM + appId, List.class);
    }

    public static AppAuthResult getAuthResult(String tenantId, String userId, String appId) {
        // Tenant "t1", user "u1" and app "a1" give the key "cac:tenant:user:auth:t1::u1::a1".
        String cacAuthKey = String.format(TENANT_USER_SYS_AUTH, tenantId, userId, appId);
        return RedisUtils.get(cacAuthKey, AppAuthResult.class);
    }
    private static final String TENANT_USER_SYS_AUTH = "cac:tenant:user:auth:%s::%s::%s";
    private static final String PLATFORM_SYS = "entity:sysonplatform:platform:";
    private static final String SYS_PLATFORM = "entity:sysonplatform:sys:";

}
