/*
 * Decides whether a user of a tenant is authorized for an application and returns an AuthResult
 * whose auth type names the outcome. The public overloads all feed one private routine. That
 * routine first reads a Redis entry keyed by tenant, user and application. On a miss it asks the
 * remote CacService, passing lists of related applications taken from the common cache. Successful
 * results are written back to Redis with a duration derived from their expiry time. Failures are
 * mapped to AppNone, AppExpired or AppNoneUser, and a null remote result raises
 * UnauthorizedException.
 */
package com.drarenor.dap.middleware.iam.service.auth.impl;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.iam.constant.ErrorCodeEnum;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.service.auth.AppAuthCheckService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthAppResultVO;
import com.drarenor.dap.middleware.iam.util.RedisUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppAuthCheckServiceImpl implements AppAuthCheckService {

    @Autowired
    private CacService cacService;
    @Autowired
    private CommonCacheService commonCacheService;

    @Override
    public AuthResult getAppAuth(AuthResult vo, AuthoredUser authUser, AuthoredSys authSys) {
        // Goes straight to the lookup with the tenants carried in vo, skipping the check that the
        // tenant has opened the application.
        return getAppAuth0(authSys.isPlatform(), authSys.getId(), authUser.getTenantId(), authUser.getUserId(), vo.getTenants());
    }

    @Override
    public AuthResult getAppAuth(boolean isPlatform, String sysId, String tenantId, String userId) {
        // Passes an empty tenant list, so the opening check below still runs.
        return getAppAuth(isPlatform, sysId, tenantId, userId, Collections.emptyList());
    }

    /**
     * 获取应用授权信息
     *
     * @param isPlatform 是否平台
     * @param tenants    关联租户ID列表
     */
    @Override
    public AuthResult getAppAuth(boolean isPlatform, String sysId, String tenantId, String userId, List<String> tenants) {
        // 判断租户是否开通该应用
        boolean exists = commonCacheService.existsBySysIdAndTenantId(sysId, tenantId);
        if (!exists) {
            // A tenant without the application gets AppNone without any cache or remote lookup.
            return AuthResult.of(AuthType.AppNone);
        }
        return getAppAuth0(isPlatform, sysId, tenantId, userId, tenants);
    }

    /**
     * 获取应用授权信息
     *
     * @param isPlatform 是否平台
     * @param tenants    关联租户ID列表
     */
    private AuthResult getAppAuth0(boolean isPlatform, String sysId, String tenantId, String userId, List<String> tenants) {
        // 根据该租户、用户，是否有相关平台应用权限
        String cacAuthKey = LoginUser.cacAuthKey(tenantId, userId, sysId);
        AuthAppResultVO result = RedisUtils.get(cacAuthKey, AuthAppResultVO.class);

        //缓存未命中时，远程获取
        if (result == null) {
            // Only one of the two lists is filled: for a platform, the applications under it;
            // otherwise, the platforms holding this application. The other stays empty. The final
            // flag of the remote call is false when userId occurs inside the text
            // "integration;virtual", for example "virtual".
            List<String> apps = new ArrayList<>();
            List<String> platformApps = new ArrayList<>();
            if (isPlatform) {
                apps = commonCacheService.getSysByPlatformId(sysId);
            } else {
                platformApps = commonCacheService.getPlatformSysBySysId(sysId);
            }
            //最后一个参数：当前用户不是integration或virtual时为true
            result = cacService.getAuthPlatformAppResult(tenantId, userId, sysId, apps, platformApps, tenants, !"integration;virtual".contains(userId));
        }

        if (result != null) {
            if (result.getSuccess()) {
                // The key is rebuilt from the tenant ID in the result, which can differ from the
                // requested one. A successful cache hit is also written again, with a duration
                // computed from its expiry time.
                cacAuthKey = LoginUser.cacAuthKey(result.getTenantId(), userId, sysId);
                RedisUtils.set(cacAuthKey, result, RedisUtil.calcDuration(result.getExpiredDateTime()));
                result.setAuthType(AuthType.AppOk);
            } else {
                // Any other noAuthType leaves the auth type as it came back.
                if ("noPurchase".equals(result.getNoAuthType())) {
                    result.setAuthType(AuthType.AppNone);
                } else if ("expired".equals(result.getNoAuthType())) {
                    result.setAuthType(AuthType.AppExpired);
                } else if ("noAuthorization".equals(result.getNoAuthType())) {
                    result.setAuthType(AuthType.AppNoneUser);
                }
            }
            return result;
        } else {
            // Reached only when the cache missed and the remote call also returned null.
            String message = String.format("获取租户[%s]用户[%s]的应用[%s]授权信息失败", tenantId, userId, sysId);
            throw new UnauthorizedException(I18nError.ERROR_21009, message, ErrorCodeEnum.FAILED_TO_OBTAIN_AUTHORIZATION_INFORMATION.getCode());
        }
    }
}
