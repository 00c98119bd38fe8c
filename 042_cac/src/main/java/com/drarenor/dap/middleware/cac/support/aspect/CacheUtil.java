/*
 * Removes cached authorization and permission entries from Redis, building each key through
 * RedisConstants and passing the batch to RedisUtils.delete. The user-auth overloads make one key
 * per tenant, user and application or platform id. One IAM overload clears listed permission keys
 * for a tenant and goods code; the other builds per-user permission keys directly, for one fixed
 * goods code only.
 */
package com.drarenor.dap.middleware.cac.support.aspect;

import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;
import com.drarenor.dap.middleware.cac.domain.remote.SysVO;
import com.drarenor.dap.middleware.cache.RedisUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundSetOperations;

public class CacheUtil {

    private final static Logger logger = LoggerFactory.getLogger(CacheUtil.class);

    /**
     * Deletes the cross product of userIds and appIds, so 2 users and 3 apps give 6 keys; the set
     * drops duplicates when either list repeats an id.
     */
    public static void deleteKey4UserAuth(String tenantId, List<String> userIds, List<String> appIds) {
        Set<String> redisKeys = new HashSet<>();
        userIds.forEach(userId -> appIds.forEach(appId -> {
            String redisKey = RedisConstants.getAuthKey(tenantId, userId, appId);
            redisKeys.add(redisKey);
        }));
        RedisUtils.delete(redisKeys);
    }

    public static void deleteKey4UserAuth(List<UserAuthorizationInfoVO> users, List<SysVO> appInfos) {
        List<String> redisKeys = new ArrayList<>();
        // Collectors.toMap throws IllegalStateException if two SysVO entries share an id, so
        // appInfos must hold each id once.
        Map<String, SysVO> appInfoMap = appInfos.stream().collect(Collectors.toMap(SysVO::getId, vo -> vo));
        for (UserAuthorizationInfoVO user: users) {
            // Each user gets the key for its own app, plus one key per platform id of that app
            // when the app is present in appInfos.
            redisKeys.add(RedisConstants.getAuthKey(user.getTenantId(), user.getUserId(), user.getAppId()));
            SysVO sysVO = appInfoMap.get(user.getAppId());
            if (sysVO != null && sysVO.getPlatformVOS() != null) {
                for (String platform: sysVO.getPlatformVOS()) {
                    redisKeys.add(RedisConstants.getAuthKey(user.getTenantId(), user.getUserId(), platform));
                }
            }
        }

        RedisUtils.delete(redisKeys);
    }

    public static void deleteKey4IamPermission(String tenantId, String goodsCode) {
        BoundSetOperations<String, Object> boundSetOps = RedisUtils.getRedisTemplate()
                .boundSetOps(RedisConstants.getPermSys(goodsCode));
        // The set stored at the goods code's sys key lists permission keys; with no members there
        // is nothing to match, so the method returns early.
        Set<Object> objects = boundSetOps.members();
        if (objects == null || objects.isEmpty()) {
            return;
        }

        // Keeps only keys whose text contains tenantId::goodsCode, then deletes those keys before
        // removing them from the set, so a failed delete leaves them still listed.
        List<String> allKeys = objects.stream().map(Object::toString)
                .filter(key -> key.contains(tenantId + "::" + goodsCode))
                .collect(Collectors.toList());
        if (!allKeys.isEmpty()) {
            RedisUtils.delete(allKeys);
            boundSetOps.remove(allKeys.toArray());
        }
    }

    public static void deleteKey4IamPermission(String tenantId, String goodsCode, List<String> userIds) {
        // Any other goods code makes this call a no-op.
        if ("landingconsole".equals(goodsCode)) {
            Set<String> redisKeys = new HashSet<>();
            for (String userId: userIds) {
                String key = String.format("iam:permission:auth:%s::%s::%s", userId, tenantId, "DrarenorCloud");
                redisKeys.add(key);
            }
            RedisUtils.delete(redisKeys);
        }
    }
}
