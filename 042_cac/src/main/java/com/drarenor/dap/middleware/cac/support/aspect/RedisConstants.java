/*
 * Holds the Redis key templates for user authorization and IAM permission entries and formats keys
 * from them; getAuthKey(t1, u1, g1) gives cac:tenant:user:auth:t1::u1::g1.
 */
package com.drarenor.dap.middleware.cac.support.aspect;

public class RedisConstants {

    public static final String REDIS_CAC_TENANT_USER_AUTH = "cac:tenant:user:auth:%s::%s::%s";
    // IAM_PERMISSION Start
    public static final String REDIS_PERMISSION_SYS = "iam:permission:sys:%s";
    public static final String REDIS_PERMISSION_ACTION = "iam:permission:auth:%s::%s::%s";
    // IAM_PERMISSION End

    public static String getPermSys(String goodsCode) {
        return String.format(REDIS_PERMISSION_SYS, goodsCode);
    }

    public static String getAuthKey(String tenantId, String userId, String goodsCode) {
        return String.format(REDIS_CAC_TENANT_USER_AUTH, tenantId, userId, goodsCode);
    }

}
