/*
 * Runs the OAuth authorization-code flow for registered apps, and also registers, updates and
 * bulk-syncs those apps. Apps are found by their string id and checked by secret.
 * getCommonAuthCode stores an OauthAuthCode in Redis for ten minutes, and the token methods read
 * that entry back, store an IamAuthoredUser under new access-token and refresh-token keys, then
 * delete the code entry. refreshAccessToken starts from the refresh-token entry and either extends
 * the access token or issues a new one. Redis is the only state these calls share, and every key
 * is built by uniqueKey from a fixed template.
 */
package com.drarenor.dap.middleware.iam.service.oauth.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessToken;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAccessTokenRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAppVO;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthCode;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthAuthRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthRefreshTokenRequest;
import com.drarenor.dap.middleware.iam.domain.oauth.OauthScopeApiVO;
import com.drarenor.dap.middleware.iam.entity.OauthApp;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.OauthMapper;
import com.drarenor.dap.middleware.iam.repository.OauthAppRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.oauth.OauthAppCrudService;
import com.drarenor.dap.middleware.iam.service.oauth.OauthService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dmc.sdk.util.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class OauthServiceImpl implements OauthService {

    @Autowired
    private OauthAppCrudService oauthAppCrudService;

    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private OauthAppRepository oauthAppRepository;

    @Autowired
    private OauthScopeRepository oauthScopeRepository;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Supplies two separate lifetimes, both read as minutes: getOauthTokenExpire for access tokens
     * and getTokenExpire for refresh tokens.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Used both to resolve the APIs behind a list of scope ids and to load existing apps by sysId
     * and platform during sync.
     */
    @Autowired
    private OauthMapper oauthMapper;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private SysCrudService sysCrudService;

    @Override
    public long registerApp(OauthAppVO oauthAppVO) {
        String appId = oauthAppVO.getId();
        if (StringUtils.isEmpty(appId)) {
            // A random UUID with its dashes removed, giving 32 hex characters.
            appId = UUID.randomUUID().toString().replace("-", "");
            oauthAppVO.setId(appId);
        }
        String secret = oauthAppVO.getSecret();
        if (StringUtils.isEmpty(secret)) {
            // The secret is the AES-CBC encryption of the app id, tenant sid and current time in
            // milliseconds, so two registrations of the same app id yield different secrets.
            String content = String.format("%s_@#$_%s_%s", appId, oauthAppVO.getTenantSid(),
                System.currentTimeMillis());
            secret = AES.encryptCBC(content, KeyConstant.OTHER);
            oauthAppVO.setSecret(secret);
        }
        OauthApp oauthApp = oauthAppVO.generateEntity();
        // Returns whatever the CRUD service's create returns.
        return oauthAppCrudService.create(oauthApp);
    }

    @Override
    public long updateApp(OauthAppVO oauthAppVO) {

        // A sid of 0 is treated as no app given.
        if(oauthAppVO.getSid()==0){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED);
        }

        OauthApp oauthApp = oauthAppCrudService.findBySid(oauthAppVO.getSid());

        if (oauthApp == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, oauthAppVO.getSid());
        }

        // A caller from another tenant gets through only if the "Sys" permission check passes for
        // the current request's method and path.
        if (UserUtils.getTenantSid() != oauthApp.getTenantSid() && !authValidateService
            .checkAccessPermission("Sys", AppAuthContextHolder.getContext().getRequestInfo().getMethod(),
                AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // Only description, name and callback URL are copied, so id, secret and tenant cannot be
        // changed through this method.
        oauthApp.setDescription(oauthAppVO.getDescription());
        oauthApp.setName(oauthAppVO.getName());
        oauthApp.setCallbackUrl(oauthAppVO.getCallbackUrl());

        oauthAppCrudService.update(oauthApp);
        return oauthApp.getSid();
    }

    /**
     * Thin adapter that passes the request's appId, callbackUrl and scope to getCommonAuthCode.
     */
    @Override
    public OauthAuthCode getAuthCode(OauthAuthRequest oauthAuthRequest, AuthoredUser authoredUser) {

        return getCommonAuthCode(oauthAuthRequest.getAppId(),oauthAuthRequest.getCallbackUrl(),oauthAuthRequest.getScope(),authoredUser);
    }

    @Override
    public OauthAuthCode getCommonAuthCode(String clientId,String redirectUri, String scope, AuthoredUser authoredUser) {
        OauthApp oauthApp = oauthAppRepository.findById(clientId);
        if (oauthApp == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, clientId);
        }

        // The user must belong to at least one tenant, whatever the context tenant is.
        List<UserInTenant> userInTenants = userInTenantRepository.findByUserSid(authoredUser.getSid());
        if (userInTenants.isEmpty()) {
            throw new BusinessException(I18nError.USER_IN_TENANT_NOT_EXIST, authoredUser.getSid());
        }
        long tenantSid = UserUtils.getTenantSid();
        // 为0时,代表需要检查用户是否为应用所在租户或者是否有sys应用的授权审核权限
        if (0 == tenantSid) {
            // The exception fires only when both the permission check fails and no membership
            // matches the app's tenant. Otherwise the code is bound to the app's tenant: for
            // example, a user in tenants 5 and 7 authorizing an app in tenant 7 with context
            // tenant 0 gets tenantSid 7. A non-zero context tenant is kept as is.
            if (!authValidateService
                .checkAccessPermission("Sys", "POST", "/api/iam/v2/oauth2/authorize",
                    UserUtils.getSysId()) && !userInTenants.stream()
                .anyMatch(t -> ObjectUtils.nullSafeEquals(t.getTenantSid(), oauthApp.getTenantSid()))) {
                throw new BusinessException(I18nError.USER_IN_OAUTH_TENANT_NOT_EXIST, authoredUser.getSid());
            } else {
                tenantSid = oauthApp.getTenantSid();
            }
        }

        // An empty redirect URI skips this check; any other value must equal the stored callback
        // URL exactly.
        if (!StringUtil.isEmpty(redirectUri) && !redirectUri.equals(oauthApp.getCallbackUrl())) {
            throw new BusinessException(I18nError.REDIRECT_ERROR, redirectUri, oauthApp.getCallbackUrl());
        }
        List<String> scopeList = new ArrayList<>();

        if (!StringUtil.isEmpty(scope)) {
            // The split does no trimming, so "user_read, x" yields " x", which will not match a
            // stored id.
            String[] scopes = scope.split(",");
            List<String> existedScopes = oauthScopeRepository.findAllIds();
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : scopes) {
                if (!existedScopes.contains(s)) {
                    // Every unknown scope is collected before failing, so "user_read,x,y" reports
                    // "x;y;" in a single exception.
                    stringBuilder.append(s).append(";");
                } else {
                    scopeList.add(s);
                }
            }

            if (stringBuilder.length() > 0) {
                throw new BusinessException(I18nError.AUTHORITY_SCOPE_NOT_EXIST, stringBuilder.toString());
            }
        } else {
            // With no scope requested, the code grants user_read alone.
            scopeList.add("user_read");
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        // The key includes the app id, e.g. "iam:oauth:auth:code:app1:<code>", so only the same
        // app id can redeem the code later.
        String authCodeKey = uniqueKey(clientId + ":" + authCode,"iam:oauth:auth:code:%s");
        OauthAuthCode oauthAuthCode;
        // If the key already exists, the stored code is returned instead of being overwritten.
        if (!RedisUtils.hasKey(authCodeKey)) {
            oauthAuthCode = new OauthAuthCode();
            oauthAuthCode.setCode(authCode);
            oauthAuthCode.setUserSid(authoredUser.getSid());
            oauthAuthCode.setScopes(scopeList);
            oauthAuthCode.setTenantSid(tenantSid);
            oauthAuthCode.setTenantId(authoredUser.getTenantId());
            // The ten-minute TTL bounds how long the code can be exchanged for a token.
            RedisUtils.set(authCodeKey, oauthAuthCode, Duration.ofMinutes(10L));
        } else {
            oauthAuthCode = RedisUtils.get(authCodeKey, OauthAuthCode.class);
        }
        return oauthAuthCode;
    }

    @Override
    public OauthAccessToken getAccessToken(OauthAccessTokenRequest oauthAccessTokenRequest) {

        OauthApp oauthApp = oauthAppRepository.findById(oauthAccessTokenRequest.getAppId());
        if (oauthApp == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, oauthAccessTokenRequest.getAppId());
        }

        if (!oauthAccessTokenRequest.getSecret().equals(oauthApp.getSecret())) {
            throw new BusinessException(I18nError.SYS_SECRET_ERROR, oauthAccessTokenRequest.getSecret());
        }

        if (!"authorization_code".equals(oauthAccessTokenRequest.getGrantType())) {
            throw new BusinessException(I18nError.GRANT_TYPE_ERROR);
        }
        // Rebuilt exactly as in getCommonAuthCode, from the app id and code.
        String authCodeKey = uniqueKey(oauthAccessTokenRequest.getAppId() + ":" + oauthAccessTokenRequest.getCode(),"iam:oauth:auth:code:%s");
        if (!RedisUtils.hasKey(authCodeKey)) {
            throw new BusinessException(I18nError.AUTHORITY_CODE_ERROR, oauthAccessTokenRequest.getCode());
        }

        OauthAuthCode oauthAuthCode = RedisUtils.get(authCodeKey, OauthAuthCode.class);
        // State is compared only when the cached code carries one.
        if (!StringUtils.isEmpty(oauthAuthCode.getState()) &&
                !oauthAuthCode.getState().equals(oauthAccessTokenRequest.getState())) {
            throw new BusinessException(I18nError.REQUEST_AUTHORITY_PARAM_ERROR);
        }
        // An empty requested scope is accepted only if the granted scopes are empty or exactly
        // [user_read]; granted [user_read, x] with no requested scope fails.
        if (StringUtils.isEmpty(oauthAccessTokenRequest.getScope())) {
            if (!oauthAuthCode.getScopes().isEmpty() &&
                (oauthAuthCode.getScopes().size() > 1 || !oauthAuthCode.getScopes().contains("user_read"))) {
                throw new BusinessException(I18nError.REQUEST_AUTHORITY_SCOPE_ERROR);
            }
        } else {
            // Each requested scope must be among the granted ones. The token below still carries
            // all granted scopes, not just the requested subset.
            String[] scopes = oauthAccessTokenRequest.getScope().split(",");
            for (String scope : scopes) {
                if (!oauthAuthCode.getScopes().contains(scope)) {
                    throw new BusinessException(I18nError.REQUEST_AUTHORITY_SCOPE_ERROR);
                }
            }
        }

        User user = userCrudService.findBySid(oauthAuthCode.getUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.REQUEST_AUTHORITY_USER_ERROR, oauthAuthCode.getUserSid());

        }
        List<UserInTenant> userInTenants = userInTenantRepository.findByUserSid(oauthAuthCode.getUserSid());
        if (userInTenants.isEmpty()) {
            throw new BusinessException(I18nError.USER_IN_TENANT_NOT_EXIST, oauthAuthCode.getUserSid());
        }

        // The tenant comes from the code, i.e. the one chosen at authorize time.
        Tenant tenant = tenantCrudService.findBySid(oauthAuthCode.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, oauthAuthCode.getTenantSid());
        }

        // Access and refresh tokens are dashed UUIDs, unlike the dash-free auth code.
        String accessToken = UUID.randomUUID().toString();
        String accessTokenKey = uniqueKey(accessToken,"iam:oauth:access:token:%s");

        String refreshToken = UUID.randomUUID().toString();
        String refreshTokenKey = uniqueKey(refreshToken,"iam:oauth:refresh:token:%s");

        // The same object is stored under both the access and refresh keys. Its token field holds
        // the access token, which refreshAccessToken uses to locate the access key.
        IamAuthoredUser authoredUser = IamAuthoredUser.createAuthoredUser(user, tenant);
        authoredUser.setAppId(oauthApp.getId());
        authoredUser.setToken(accessToken);
        if (!oauthAuthCode.getScopes().isEmpty()) {
            // Resolves the APIs reachable through the granted scopes; with no scopes, authoredApis
            // is left unset.
            List<OauthScopeApiVO> oauthScopeApiVOS = oauthMapper.getApisByScope(oauthAuthCode.getScopes());
            authoredUser.setAuthoredApis(oauthScopeApiVOS);
        }

        // Minutes are converted to milliseconds, e.g. 120 becomes 7,200,000 ms.
        RedisUtils.set(accessTokenKey, authoredUser, Duration.ofMillis(envProperties.getOauthTokenExpire() * 60L * 1000L));
        // Deleting the code makes it single-use. Any exception thrown before this line leaves the
        // code redeemable until its TTL ends.
        RedisUtils.delete(authCodeKey);
        OauthAccessToken oauthAccessToken = new OauthAccessToken();
        oauthAccessToken.setAccessToken(accessToken);
        // Reported in seconds as a string, e.g. 120 minutes gives "7200".
        oauthAccessToken.setExpireIn(String.valueOf(envProperties.getOauthTokenExpire() * 60L));
        oauthAccessToken.setUserSid(oauthAuthCode.getUserSid());
        oauthAccessToken.setRefreshToken(refreshToken);
        // add refresh token
        RedisUtils.set(refreshTokenKey, authoredUser, Duration.ofMinutes(envProperties.getTokenExpire()));
        return oauthAccessToken;
    }


    @Override
    public Map<String, Object> getCommonAccessToken(OauthAccessTokenRequest oauthAccessTokenRequest){
        OauthAccessToken oauthAccessToken=getAccessTokenCore(oauthAccessTokenRequest.getClient_id(),oauthAccessTokenRequest.getClient_secret(),
                oauthAccessTokenRequest.getGrant_type(),oauthAccessTokenRequest.getCode());
        Map<String, Object> result=new HashMap<>();
        result.put("access_token",oauthAccessToken.getAccessToken());
        result.put("expires_in",oauthAccessToken.getExpireIn());
        result.put("token_type","Bearer");
        result.put("refresh_token",oauthAccessToken.getRefreshToken());
        result.put("user_sid",oauthAccessToken.getUserSid());

        return result;
    }

    /**
     * Issues tokens the same way as getAccessToken but performs no state or scope checks; the
     * token carries every scope granted in the code.
     */
    private OauthAccessToken getAccessTokenCore(String clientId,String secret, String grantType,String code){

        OauthApp oauthApp = oauthAppRepository.findById(clientId);
        if (oauthApp == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, clientId);
        }

        // An empty secret is rejected before the comparison, so a missing secret fails with
        // SYS_SECRET_ERROR.
        if (StringUtils.isEmpty(secret) || !secret.equals(oauthApp.getSecret())) {
            throw new BusinessException(I18nError.SYS_SECRET_ERROR, secret);
        }

        if (!"authorization_code".equals(grantType)) {
            throw new BusinessException(I18nError.GRANT_TYPE_ERROR);
        }
        // Same key layout as getCommonAuthCode, so the client id must match the one used to
        // authorize.
        String authCodeKey = uniqueKey(clientId + ":" + code,"iam:oauth:auth:code:%s");
        if (!RedisUtils.hasKey(authCodeKey)) {
            throw new BusinessException(I18nError.AUTHORITY_CODE_ERROR, code);
        }

        OauthAuthCode oauthAuthCode = RedisUtils.get(authCodeKey, OauthAuthCode.class);

        User user = userCrudService.findBySid(oauthAuthCode.getUserSid());
        if (user == null) {
            throw new BusinessException(I18nError.REQUEST_AUTHORITY_USER_ERROR, oauthAuthCode.getUserSid());

        }
        List<UserInTenant> userInTenants = userInTenantRepository.findByUserSid(oauthAuthCode.getUserSid());
        if (userInTenants.isEmpty()) {
            throw new BusinessException(I18nError.USER_IN_TENANT_NOT_EXIST, oauthAuthCode.getUserSid());
        }

        Tenant tenant = tenantCrudService.findBySid(oauthAuthCode.getTenantSid());
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, oauthAuthCode.getTenantSid());
        }

        String accessToken = UUID.randomUUID().toString();
        String accessTokenKey = uniqueKey(accessToken,"iam:oauth:access:token:%s");

        String refreshToken = UUID.randomUUID().toString();
        String refreshTokenKey = uniqueKey(refreshToken,"iam:oauth:refresh:token:%s");

        IamAuthoredUser authoredUser = IamAuthoredUser.createAuthoredUser(user, tenant);
        authoredUser.setAppId(oauthApp.getId());
        authoredUser.setToken(accessToken);
        if (!oauthAuthCode.getScopes().isEmpty()) {
            List<OauthScopeApiVO> oauthScopeApiVOS = oauthMapper.getApisByScope(oauthAuthCode.getScopes());
            authoredUser.setAuthoredApis(oauthScopeApiVOS);
        }

        // Access and refresh entries use separate lifetimes, in the same way as getAccessToken.
        RedisUtils.set(accessTokenKey, authoredUser, Duration.ofMillis(envProperties.getOauthTokenExpire() * 60L * 1000L));
        // Removing the code entry prevents a second exchange of the same code.
        RedisUtils.delete(authCodeKey);
        OauthAccessToken oauthAccessToken = new OauthAccessToken();
        oauthAccessToken.setAccessToken(accessToken);
        oauthAccessToken.setExpireIn(String.valueOf(envProperties.getOauthTokenExpire() * 60L));
        oauthAccessToken.setUserSid(oauthAuthCode.getUserSid());
        oauthAccessToken.setRefreshToken(refreshToken);
        // add refresh token
        RedisUtils.set(refreshTokenKey, authoredUser, Duration.ofMinutes(envProperties.getTokenExpire()));
        return oauthAccessToken;
    }


    @Override
    public OauthAccessToken refreshAccessToken(OauthRefreshTokenRequest oauthRefreshTokenRequest) {
        String refreshToken = oauthRefreshTokenRequest.getRefreshToken();
        OauthApp oauthApp = oauthAppRepository.findById(oauthRefreshTokenRequest.getAppId());
        if (oauthApp == null) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, oauthRefreshTokenRequest.getAppId());
        }

        if (!oauthRefreshTokenRequest.getSecret().equals(oauthApp.getSecret())) {
            throw new BusinessException(I18nError.SYS_SECRET_ERROR, oauthRefreshTokenRequest.getSecret());
        }

        // Only the "refresh_token" grant is accepted here, unlike the code-exchange methods.
        if (!"refresh_token".equals(oauthRefreshTokenRequest.getGrantType())) {
            throw new BusinessException(I18nError.GRANT_TYPE_ERROR);
        }
        // find access token by refresh token , if exists return access token arg and refresh it
        String refreshKey = uniqueKey(refreshToken,"iam:oauth:refresh:token:%s");
        if (!RedisUtils.hasKey(refreshKey)) {
            throw new BusinessException(I18nError.REFRESH_TOKEN_NOT_EXIST, refreshToken);
        }

        OauthAccessToken oauthAccessToken = new OauthAccessToken();

        // The refresh entry holds the IamAuthoredUser, including the most recent access token in
        // its token field.
        IamAuthoredUser iamAuthoredUser = RedisUtils.get(refreshKey, IamAuthoredUser.class);
        if (iamAuthoredUser != null && !StringUtils.isEmpty(iamAuthoredUser.getToken())) {
            // authorised user appId should equal refresh app id
            if (!oauthRefreshTokenRequest.getAppId().equalsIgnoreCase(iamAuthoredUser.getAppId())) {
                throw new BusinessException(I18nError.REFRESH_TOKEN_CACHE_ERROR, oauthRefreshTokenRequest.getAppId(), iamAuthoredUser.getAppId());
            }
            String accessToken = iamAuthoredUser.getToken();
            String accessTokenKey = uniqueKey(accessToken,"iam:oauth:access:token:%s");
            // regenerate access token and set it in redis
            if (!RedisUtils.hasKey(accessTokenKey)) {
                // The refresh entry is rewritten with the new token so a later refresh finds it.
                // This also restarts the refresh lifetime.
                accessToken = UUID.randomUUID().toString();
                iamAuthoredUser.setToken(accessToken);
                accessTokenKey = uniqueKey(accessToken,"iam:oauth:access:token:%s");
                RedisUtils.set(accessTokenKey, iamAuthoredUser, Duration.ofMillis(envProperties.getOauthTokenExpire() * 60L * 1000L));
                RedisUtils.set(refreshKey,iamAuthoredUser, Duration.ofMinutes(envProperties.getTokenExpire()));
            } else {
                // refresh expired time , simulate a new access token
                RedisUtils.expire(accessTokenKey, envProperties.getOauthTokenExpire(), TimeUnit.MINUTES);
            }
            // In the extend path the same access token is returned. In the reissue path it is the
            // new one.
            oauthAccessToken.setAccessToken(accessToken);
            // The value is read back from the key's remaining TTL as reported by
            // RedisUtils.getExpire, not computed from the configured lifetime.
            oauthAccessToken.setExpireIn(RedisUtils.getExpire(accessTokenKey).toString());
            oauthAccessToken.setUserSid(iamAuthoredUser.getSid());
            // The refresh token itself is never rotated; the caller keeps using the same one.
            oauthAccessToken.setRefreshToken(refreshToken);
        } else {
            throw new BusinessException(I18nError.REFRESH_TOKEN_CACHE_NOT_EXIST, refreshToken);
        }

        return oauthAccessToken;

    }

    @Override
    public void syncOauthApp(List<OauthAppVO> oauthApps) {

        List<String> sysIds = oauthApps.stream().map(o -> o.getSysId()).collect(Collectors.toList());

        List<Integer> platforms = oauthApps.stream().map(o -> o.getPlatform()).collect(Collectors.toList());

        // Both lists go to the mapper independently, so the result may include other combinations;
        // exact pairs are matched in memory below.
        List<OauthApp> existedOauthApps = oauthMapper.getOauthApps(sysIds, platforms);

        List<OauthApp> oauthAppList = new ArrayList<>();

        oauthApps.forEach(a -> {
            // Takes the first existing app whose platform and sysId both match the incoming one.
            OauthApp existedApp = existedOauthApps.stream().filter(e -> a.getPlatform().equals(e.getPlatform())
                && a.getSysId().equals(e.getSysId())).findFirst().orElse(null);
            OauthApp oauthApp;
            if (null == existedApp) {
                oauthApp = a.generateEntity();
                // the default callback address of its app (sys backUri)
                oauthApp.setCallbackUrl(Optional.ofNullable(sysCrudService.findById(a.getSysId())).map(Sys::getBackUri).orElse(""));
                // New apps get a SnowFlake sid and create audit fields before saving.
                oauthApp.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(oauthApp);
                oauthAppList.add(oauthApp);
            } else {
                oauthApp = existedApp;
                // For an existing app only id and secret are overwritten, so name and callback URL
                // keep their stored values.
                oauthApp.setId(a.getId());
                oauthApp.setSecret(a.getSecret());
                EntityUtils.setModifyFields(oauthApp);
                oauthAppList.add(oauthApp);
            }
        });

        // saveAll is skipped when there is nothing to save.
        if (!oauthAppList.isEmpty()){
            oauthAppRepository.saveAll(oauthAppList);
        }
    }

    /**
     * Substitutes code into the %s of the template, e.g. ("app1:abc", "iam:oauth:auth:code:%s")
     * gives "iam:oauth:auth:code:app1:abc".
     */
    private String uniqueKey(String code,String key) {
        return String.format(key, code);
    }
}
