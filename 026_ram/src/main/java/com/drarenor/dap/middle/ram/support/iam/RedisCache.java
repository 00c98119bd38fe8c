/*
 * Static helpers that build Redis keys from format templates and store auth results, developer
 * tenant info, developer secrets and sign-verify logs through RedisUtils. Auth results expire with
 * their own expiry time, capped at seven days. Developer data expires after one day.
 */
package com.drarenor.dap.middle.ram.support.iam;

import com.drarenor.dap.middle.ram.domain.remote.AppAuthResult;
import com.drarenor.dap.middle.ram.domain.remote.DevInfoVO;
import com.drarenor.dap.middle.ram.domain.sign.VerifyLog;
import com.drarenor.dap.middleware.cache.RedisUtils;

import java.time.Duration;
import java.time.LocalDateTime;

public class RedisCache {

    // 用户对于应用的权限缓存
    private static final String TENANT_USER_SYS_AUTH = "cac:tenant:user:auth:%s::%s::%s";
    public static final String SOP_PLATFORM_PREFIX = "entity:sysonplatform:platform:";
    public static final String SOP_SYS_PREFIX = "entity:sysonplatform:sys:";
    public static final String ISV_DEV_TENANT_ID = "ram:api:subscribe:dev:%s";
    public static final String ISV_CREDENTIAL = "entity:isv:credential:key:%s";
    public static final String ISV_CREDENTIAL_RECORD = "ram:api:sign:verify:%s:%s";

    public static AppAuthResult getAuthResult(String tenantId, String userId, String sysId) {
        // The argument order must match setAuthResult, which takes the tenant from the result.
        String cacAuthKey = String.format(TENANT_USER_SYS_AUTH, tenantId, userId, sysId);
        return RedisUtils.get(cacAuthKey, AppAuthResult.class);
    }

    public static void setAuthResult(AppAuthResult result, String userId,String sysId) {
        String cacAuthKey = String.format(TENANT_USER_SYS_AUTH, result.getTenantId(), userId, sysId);
        // A null expiry time makes calcDuration throw before anything is written.
        RedisUtils.set(cacAuthKey, result, calcDuration(result.getExpiredDateTime()));
    }

    /**
     * Caps the lifetime at seven days. An expiry ten days out gives 7 days, and one three days out
     * gives 3 days. Exactly seven days is not "before", so it takes the between branch.
     */
    public static Duration calcDuration(LocalDateTime expiredDateTime) {
        LocalDateTime now = LocalDateTime.now();
        if(now.plusDays(7).isBefore(expiredDateTime)){
            return Duration.ofDays(7);
        } else {
            return Duration.between(now,expiredDateTime);
        }
    }

    public static DevInfoVO getDevTenant(String devId) {
        String key = String.format(ISV_DEV_TENANT_ID, devId);
        return RedisUtils.get(key, DevInfoVO.class);
    }

    public static void setDevTenant(String devId, DevInfoVO devInfoVO) {
        String key = String.format(ISV_DEV_TENANT_ID, devId);
        RedisUtils.set(key, devInfoVO, Duration.ofDays(1));
    }

    public static String getDevSecret(String devKey) {
        String key = String.format(ISV_CREDENTIAL, devKey);
        return RedisUtils.get(key, String.class);
    }

    public static void setDevSecret(String devKey, String appSecret) {
        String key = String.format(ISV_CREDENTIAL, devKey);
        RedisUtils.set(key, appSecret, Duration.ofDays(1));
    }

    public static void setIsvCredentialRecord(long tenantSid, String devKey, VerifyLog verifyLog) {
        // The key combines the numeric tenantSid and the devKey. No duration is passed to set.
        String key = String.format(ISV_CREDENTIAL_RECORD, tenantSid, devKey);
        // TODO 有效期多久?
        RedisUtils.set(key, verifyLog);
    }
}
