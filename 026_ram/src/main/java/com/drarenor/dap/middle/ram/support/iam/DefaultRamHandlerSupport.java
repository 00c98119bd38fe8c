/*
 * Looks up authorization results, user function permissions, developer secrets and developer
 * tenant info by calling remote CAC and IAM HTTP endpoints through a retrying RestTemplate. Three
 * lookups check the static RedisCache first and call the remote service only on a miss. Auth
 * results are cached only when successful; secrets and tenant info are cached for one day. Remote
 * failures become middleware exceptions: for HTTP status errors the response body is parsed into
 * StdError, and other failures wrap the original cause. The private user-auth call reads platform
 * and app lists from ramCacheSupport, which only the one-argument constructor sets.
 */
package com.drarenor.dap.middle.ram.support.iam;

import com.drarenor.dap.middle.ram.constant.RamI18nError;
import com.drarenor.dap.middle.ram.domain.remote.AppAuthResult;
import com.drarenor.dap.middle.ram.domain.remote.AuthResultVO;
import com.drarenor.dap.middle.ram.domain.remote.DevInfoVO;
import com.drarenor.dap.middle.ram.domain.remote.Function;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.RamCacheSupport;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * iam接口默认实现
 **/
public class DefaultRamHandlerSupport implements RamHandlerSupport {

    private static final Logger logger = LoggerFactory.getLogger(DefaultRamHandlerSupport.class);
    /**
     * 不需要检验ram权限的用户的id
     */
    private static final String USER_WHITE_LIST = "integration;virtual";
    @Autowired
    private DapEnv dapEnv;

    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Falls back to 99990000 when the property is absent. It is used only to fetch a token when
     * the caller supplies none.
     */
    @Value("${dap.middleware.manager-tenant:99990000}")
    private String managerTenant;

    /**
     * Stays null with the no-argument constructor. The private getAuthResult would then throw
     * inside its try, and that surfaces as UnauthorizedException.
     */
    private RamCacheSupport ramCacheSupport;

    public DefaultRamHandlerSupport() {
    }

    public DefaultRamHandlerSupport(RamCacheSupport ramCacheSupport) {
        this.ramCacheSupport = ramCacheSupport;
    }

    @Override
    public AuthResult getAuthResult(AuthResult authResult, AccessUser request) {
        // Key order is tenant, user, sys. A hit skips the remote call and the white-list check
        // entirely.
        AppAuthResult result = RedisCache.getAuthResult(request.getTenantId(), request.getUserId(), request.getSysId());
        if (result == null) {
            // The sixth argument is checkUserAuth. It is false only when the user id exactly
            // equals one white-list entry after splitting on ';'. For example "virtual" gives
            // false, while "virtual1" gives true.
            result = getAuthResult(request.getTenantId(),
                    request.getUserId(),
                    request.getSysId(),
                    request.isPlatform(),
                    authResult.getTenants(),
                    !Arrays.asList(USER_WHITE_LIST.split(";")).contains(request.getUserId()), request.getUserToken());
            // Failed results are not cached, so the next request calls CAC again. The write key
            // uses the tenant id from the result, not from the request, so the two must match for
            // later lookups to hit.
            if (result.getSuccess()) {
                RedisCache.setAuthResult(result, request.getUserId(), request.getSysId());
            }
        }
        // flushAuthType is applied to cached and fresh results alike.
        return result.flushAuthType();
    }

    @Override
    public List<String> getUserFunction(AccessUser request) {
        // The sys id is used twice, once as the IAM target and once to select URIs from the
        // returned Function.
        return getUserFunction(request.getUserId(), request.getTenantId(), request.getSysId(), request.getUserToken()).uris(request.getSysId());
    }

    @Override
    public AuthResultVO getAuthResult(String tenantId, String appId, String method, String path) {
        // Nothing is cached here, so every call reaches CAC.
        String url = dapEnv.getCacUri() + "/api/cac/v4/authorizations/tenant/goods/check";

        Map<String, Object> body = new HashMap<>();
        try {
            body.put("tenantId", tenantId);
            body.put("goodsCode", appId);
            body.put("method", method);
            body.put("path", path);

            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body);
            ResponseEntity<StdData<AuthResultVO>> result = retryRestTemplate.exchange(url, HttpMethod.POST, httpEntity,
                    new ParameterizedTypeReference<StdData<AuthResultVO>>(){});
            // A missing body or other non-HTTP failure falls through to the generic catch and
            // becomes ThirdCallException REMOTE_UNEXPECTED.
            return result.getBody().getData();
        } catch (HttpStatusCodeException e) {
            // For 4xx/5xx responses the error body is parsed as StdError and reported as
            // unauthorized, with the URL attached.
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            throw new UnauthorizedException(stdError, url, e);
        } catch (Exception e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, url, e);
        }
    }

    @Override
    public String getDevSecret(String userToken, String devKey) {
        // A cached secret is returned without using the token.
        String result = RedisCache.getDevSecret(devKey);
        if (result != null) {
            return result;
        }

        try {
            String url = dapEnv.getIamUri() + "/api/iam/v1/isv/credential/secret/current";
            Map<String, Object> body = new HashMap<>();
            body.put("devKey", devKey);

            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(body, headers);
            ResponseEntity<StdData<DevInfoVO>> responseEntity = retryRestTemplate.exchange(url, HttpMethod.POST, request,
                    new ParameterizedTypeReference<StdData<DevInfoVO>>() {});
            result = responseEntity.getBody().getData().getAppSecret();

            // A null secret is treated as absent and raised with the devKey. The DapException
            // catch below lets such middleware exceptions pass through unchanged instead of being
            // rewrapped.
            if (result == null) {
                throw new BusinessException(RamI18nError.API_DEV_SECRET_NONE, devKey);
            }

            // The secret is cached only after a non-null value is confirmed.
            RedisCache.setDevSecret(devKey, result);
        } catch (DapException e) {
            throw e;
        } catch (HttpStatusCodeException e) {
            // The IAM error body becomes the business error itself.
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            throw new BusinessException(stdError);
        } catch (Exception e) {
            String errMsg = "【调用IAM】获取devSecret失败";
            throw new BusinessException(errMsg, e);
        }

        return result;
    }

    @Override
    public DevInfoVO getDevTenant(String userToken, String devId) {
        // Looked up by devId. A hit returns immediately.
        DevInfoVO devInfoVO = RedisCache.getDevTenant(devId);
        if (devInfoVO != null) {
            return devInfoVO;
        }

        try {
            String url = dapEnv.getIamUri() + "/api/iam/v2/dev/app/one";
            Map<String, Object> body = new HashMap<>();
            body.put("id", devId);

            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(body, headers);
            ResponseEntity<StdData<DevInfoVO>> responseEntity = retryRestTemplate.exchange(url, HttpMethod.POST, request,
                    new ParameterizedTypeReference<StdData<DevInfoVO>>() {});
            devInfoVO = responseEntity.getBody().getData();

            // No data in the response means no developer app, and the error carries the devId.
            if (devInfoVO == null) {
                throw new BusinessException(RamI18nError.API_DEV_TENANT_NONE, devId);
            }

            // Only non-null info is cached.
            RedisCache.setDevTenant(devId, devInfoVO);
            return devInfoVO;
        } catch (DapException e) {
            throw e;
        } catch (HttpStatusCodeException e) {
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            throw new BusinessException(stdError);
        } catch (Exception e) {
            String errMsg = String.format("【调用IAM】获取应用[%s]的开发商信息失败", devId);
            throw new BusinessException(errMsg, e);
        }
    }

    private AppAuthResult getAuthResult(String tenantId, String userId, String appId, boolean platform, List<String> tenants, boolean checkUserAuth,
                                        String userToken) {

        try {
            String url = dapEnv.getCacUri() + "/api/cac/v4/authorizations/tenant/user/goods/check";
            Map<String, Object> body = new HashMap<>();
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            body.put("goodsCode", appId);
            // A null tenant list is sent as an empty list.
            body.put("tenants", tenants == null ? Collections.emptyList() : tenants);
            // Sent as the string "true" or "false", not a JSON boolean.
            body.put("checkUserAuth", Boolean.toString(checkUserAuth));

            // A platform request sends the systems under that platform. Any other request sends
            // the platforms that host the system.
            if (platform) {
                body.put("apps", ramCacheSupport.getSysByPlatformId(appId));
            } else {
                body.put("platformApps", ramCacheSupport.getPlatformSysBySysId(appId));
            }

            // the user's token, else (no caller's token) the manager tenant's integration token
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, StrUtils.isNotEmpty(userToken) ? userToken : dapHttpService.getUserToken(managerTenant));
            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body, headers);
            // The response is bound directly to AppAuthResult, without the StdData wrapper used by
            // the other CAC call.
            return retryRestTemplate.postForObject(url, httpEntity, AppAuthResult.class);
        } catch (Exception e) {
            String message = String.format("获取租户[%s]用户[%s]的应用[%s]授权信息失败", tenantId, userId, appId);
            // Every failure here, including a null ramCacheSupport or a token fetch error, becomes
            // UnauthorizedException with code 411005. Its message names the tenant, user and app.
            throw new UnauthorizedException(RamI18nError.CAC_AUTH_GET_FAIL, message, 411005, e);
        }
    }

    private Function getUserFunction(String userId, String tenantId, String sysId, String userToken) {
        // Nothing is cached here, so each call queries IAM with the caller's token.
        String uri = dapEnv.getIamUri() + "/api/iam/v2/permission/user/all";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            Map<String, String> body = new HashMap<>(3);
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            // 根据应用获取功能权限
            body.put("target", "drn:iam:app:" + sysId);
            HttpEntity<Map<String, String>> request = new HttpEntity<>(body, headers);
            return retryRestTemplate.postForObject(uri, request, Function.class);
        } catch (Exception e) {
            // Any failure, HTTP status errors included, becomes ThirdCallException
            // REMOTE_UNEXPECTED with the URI.
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }

}
