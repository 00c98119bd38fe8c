/*
 * Implements RamHandlerSupport by calling remote CAC and IAM HTTP services through a retrying
 * RestTemplate, with RedisCache in front of most lookups. User auth results, developer secrets and
 * developer tenant info are read from the cache first and fetched remotely only on a miss, then
 * stored back; auth results are stored only when successful. User function lists and tenant goods
 * checks are fetched remotely on every call. HTTP error bodies are parsed into StdError and
 * rethrown as module exceptions, and other failures become ThirdCallException, BusinessException
 * or UnauthorizedException, depending on the call.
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
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.DapException;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * 接口默认实现 iam 相关接口调用
 *
 */
public class DefaultRamHandlerSupport implements RamHandlerSupport {

    private static final Logger logger = LoggerFactory.getLogger(DefaultRamHandlerSupport.class);

    /**
     * 授权白名单用户
     * 集成平台集成账号「integration」不做开发商授权校验
     */
    private static final String USER_WHITE_LIST = "integration;virtual";

    /**
     * Supplies the CAC and IAM base URIs that every remote URL in this class is built on.
     */
    @Autowired
    private DapEnv dapEnv;

    /**
     * 注入 dapRetryRestTemplate，用于对接CAC/IAM的接口
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    /**
     * Used only by the CAC user auth call to look up related platform or system ids; the
     * no-argument constructor leaves it null, so that call then fails inside its try.
     */
    private RamCacheSupport ramCacheSupport;

    public DefaultRamHandlerSupport() {
    }

    public DefaultRamHandlerSupport(RamCacheSupport ramCacheSupport) {
        this.ramCacheSupport = ramCacheSupport;
    }


    @Override
    public AuthResult getAuthResult(AuthResult authResult, AccessUser request) {
        // The cache is read by tenant, user and system id, and a hit is returned after
        // flushAuthType without calling CAC.
        AppAuthResult appAuthResult = RedisCache.getAuthResult(request.getTenantId(), request.getUserId(), request.getSysId());
        if (appAuthResult == null) {
            // For example, userId "integration" splits the list into [integration, virtual] and
            // matches, so checkUserAuth becomes false; any other user gets true.
            boolean checkUserAuth = !Arrays.asList(USER_WHITE_LIST.split(";")).contains(request.getUserId());
            appAuthResult = getAuthResult(request.getTenantId(), request.getUserId(), request.getSysId(), request.isPlatform(), authResult.getTenants(), checkUserAuth);

            // Only successful results are cached, so a failed check goes back to CAC on the next
            // request.
            if (appAuthResult.getSuccess()) {
                RedisCache.setAuthResult(appAuthResult, request.getUserId(), request.getSysId());
            }
        }
        return appAuthResult.flushAuthType();
    }

    @Override
    public List<String> getUserFunction(AccessUser request) {
        Function userFunction = getUserFunction(request.getUserId(), request.getTenantId(), request.getSysId(), request.getUserToken());
        // The permission list is fetched fresh on every call and reduced to the URIs for this
        // system id.
        return userFunction.uris(request.getSysId());
    }

    @Override
    public AuthResultVO getAuthResult(String tenantId, String appId, String method, String path) {
        // Asks CAC whether the tenant holds the goods named by appId for this method and path;
        // nothing is cached.
        String url = dapEnv.getCacUri() + "/api/cac/v4/authorizations/tenant/goods/check";
        Map<String, Object> body = new HashMap<>();
        try {
            body.put("tenantId", tenantId);
            body.put("goodsCode", appId);
            body.put("method", method);

            body.put("path", path);

            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body);
            ResponseEntity<StdData<AuthResultVO>> result = retryRestTemplate.exchange(url, HttpMethod.POST, httpEntity, new ParameterizedTypeReference<StdData<AuthResultVO>>() {
            });

            // The body and its data are dereferenced directly, and a null body ends in the generic
            // catch as ThirdCallException.
            return result.getBody().getData();
        } catch (HttpStatusCodeException e) {
            // The error response body is parsed as StdError and rethrown with the URL as
            // UnauthorizedException.
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            throw new UnauthorizedException(stdError, url, e);
        } catch (Exception e) {
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, url, e);
        }
    }

    @Override
    public String getDevSecret(String userToken, String devKey) {
        // Secrets are cached by devKey alone, so userToken matters only on a cache miss.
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

            ResponseEntity<StdData<DevInfoVO>> responseEntity = retryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<DevInfoVO>>() {
            });

            result = responseEntity.getBody().getData().getAppSecret();
            if (result == null) {
                // A null appSecret raises API_DEV_SECRET_NONE with the devKey, and nothing is
                // cached.
                throw new BusinessException(RamI18nError.API_DEV_SECRET_NONE, new Object[]{devKey});
            }
            RedisCache.setDevSecret(devKey, result);
            return result;
        } catch (DapException e) {
            // Module exceptions raised inside the try are rethrown unchanged instead of being
            // wrapped by the last catch.
            throw e;
        } catch (HttpStatusCodeException e) {
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            // Here IAM error bodies become BusinessException, not the UnauthorizedException used
            // by the CAC goods check.
            throw new BusinessException(stdError);
        } catch (Exception e) {
            throw new BusinessException("【调用IAM】获取devSecret失败", e);
        }
    }

    @Override
    public DevInfoVO getDevTenant(String userToken, String devId) {
        // check cache
        DevInfoVO devInfoVO = RedisCache.getDevTenant(devId);
        // Cached by devId; on a hit, IAM is not called.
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
            ResponseEntity<StdData<DevInfoVO>> responseEntity = retryRestTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<DevInfoVO>>() {
            });
            DevInfoVO result = responseEntity.getBody().getData();

            if (result == null) {
                // A missing app record raises API_DEV_TENANT_NONE and leaves the cache untouched.
                throw new BusinessException(RamI18nError.API_DEV_TENANT_NONE, new Object[]{devId});
            }

            // set cache
            RedisCache.setDevTenant(devId, result);
            return result;
        } catch (DapException e) {
            throw e;
        } catch (HttpStatusCodeException e) {
            StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
            throw new BusinessException(stdError);
        } catch (Exception e) {
            throw new BusinessException(String.format("【调用IAM】获取应用[%s]的开发商信息失败", devId), e);
        }
    }

    /**
     * 调用cac获取租户用户的应用授权信息
     */
    private AppAuthResult getAuthResult(String tenantId, String userId, String appId, boolean platform, List<String> tenants, boolean checkUserAuth) {
        try {
            String url = dapEnv.getCacUri() + "/api/cac/v4/authorizations/tenant/user/goods/check";
            Map<String, Object> body = new HashMap<>();
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            body.put("goodsCode", appId);
            body.put("tenants", tenants);
            // checkUserAuth is sent as the string "true" or "false", not as a JSON boolean.
            body.put("checkUserAuth", Boolean.toString(checkUserAuth));

            // For a platform app the body lists the systems under that platform; otherwise it
            // lists the platform systems linked to the system id, so only one of the two fields is
            // sent.
            if (platform) {
                body.put("apps", ramCacheSupport.getSysByPlatformId(appId));
            } else {
                body.put("platformApps", ramCacheSupport.getPlatformSysBySysId(appId));
            }

            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body);

            // The response is mapped straight to AppAuthResult, without the StdData wrapper the
            // other calls read.
            return retryRestTemplate.postForObject(url, httpEntity, AppAuthResult.class);
        } catch (Exception e) {
            String message = String.format("获取租户[%s]用户[%s]的应用[%s]授权信息失败", tenantId, userId, appId);
            // Every failure, HTTP errors included, becomes UnauthorizedException CAC_AUTH_GET_FAIL
            // with code 411005, and the message names the tenant, user and app.
            throw new UnauthorizedException(RamI18nError.CAC_AUTH_GET_FAIL, message, 411005, e);
        }
    }

    /**
     * 获取用户权限列表
     */
    private Function getUserFunction(String userId, String tenantId, String sysId, String userToken) {
        String uri = dapEnv.getIamUri() + "/api/iam/v2/permission/user/all";

        // 请求iam接口
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

            // The initial capacity of 3 fits the three entries put below.
            Map<String, String> body = new HashMap<>(3);
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            // The target is the system id with the drn:iam:app: prefix, e.g. sysId abc gives
            // drn:iam:app:abc.
            body.put("target", "drn:iam:app:" + sysId);

            HttpEntity<Map<String, String>> request = new HttpEntity<>(body, headers);

            return retryRestTemplate.postForObject(uri, request, Function.class);
        } catch (Exception e) {
            // Any failure, error statuses included, becomes ThirdCallException REMOTE_UNEXPECTED
            // carrying the IAM URI.
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }

}
