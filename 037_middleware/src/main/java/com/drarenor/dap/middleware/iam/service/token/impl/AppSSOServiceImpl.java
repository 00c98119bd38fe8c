package com.drarenor.dap.middleware.iam.service.token.impl;

import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.RedisConstants;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.token.AppSSOService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Auth codes live in Redis only, keyed by the code, never in the database.
 */
@Service
public class AppSSOServiceImpl implements AppSSOService {

    /** An auth code lives as long as the other single sign-on codes. */
    private static final Duration CODE_TTL = Duration.ofMinutes(3);

    @Autowired
    private AuthoredUserService authoredUserService;
    @Autowired
    private SysCrudService sysCrudService;

    @Override
    public String getAuthCode(String targetAppId) {
        // Unknown target apps are refused before any code is stored.
        if (sysCrudService.findById(targetAppId) == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, targetAppId);
        }
        // A UUID without its four dashes: 36 characters become 32 hex digits.
        String authCode = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> grant = new HashMap<>();
        // The grant holds the caller's own token, so whoever redeems the code acts as this user in
        // the target app.
        grant.put("userToken", UserUtils.getToken());
        grant.put("sourceAppId", UserUtils.getSysId());
        grant.put("targetAppId", targetAppId);
        // An unredeemed code disappears by itself after CODE_TTL.
        RedisUtils.set(String.format(RedisConstants.REDIS_LOGIN_AUTH_CODE, authCode), grant, CODE_TTL);
        return authCode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getUserTokenByAuthCode(String sourceAppId, String authCode, AuthoredDevice device) {
        String key = String.format(RedisConstants.REDIS_LOGIN_AUTH_CODE, authCode);
        Map<String, String> grant = RedisUtils.get(key, Map.class);
        // Only the app that asked for the code may redeem it; a wrong source throws and leaves the
        // code in place.
        if (grant == null || !sourceAppId.equals(grant.get("sourceAppId"))) {
            throw new BusinessException(I18nError.TEMP_TOKEN_INVALID, authCode);
        }
        // Deleted before the token is refreshed, so the code is used up even if the refresh below
        // fails.
        RedisUtils.delete(key);
        Sys target = sysCrudService.findById(grant.get("targetAppId"));
        IamAuthoredUser user = authoredUserService.refreshUserTokenInSys(grant.get("userToken"), target, device);
        // Only the new token is answered, not the rest of the grant.
        return Collections.singletonMap("token", user.getToken());
    }
}
