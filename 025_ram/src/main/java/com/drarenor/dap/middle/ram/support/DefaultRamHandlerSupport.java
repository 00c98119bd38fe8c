/*
 * Resolves a user's app authorization and function URIs by calling remote CAC and IAM services
 * through a shared RestTemplate, checking Redis-backed BusinessCache entries first where they
 * exist. The public getAuthResult decides whether user authorization is checked. It then hands off
 * to the private overload, which tries the cache, gathers related ids through getAppIds and posts
 * to CAC. getUserFunction posts to IAM with the caller's token and reduces the reply to the URIs
 * of one system.
 */
package com.drarenor.dap.middle.ram.support;

import com.drarenor.dap.middle.ram.constant.RamI18nError;
import com.drarenor.dap.middle.ram.domain.remote.AppAuthResult;
import com.drarenor.dap.middle.ram.domain.remote.Function;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.cache.BusinessCache;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * @description: ram支持类
 */
public class DefaultRamHandlerSupport implements RamHandlerSupport {

    private static final Logger logger = LoggerFactory.getLogger(DefaultRamHandlerSupport.class);

    /**
     * Split on ";" and matched as whole entries, so only a user id equal to one entry counts as
     * listed.
     */
    private static final String USER_WHITE_LIST = "integration;virtual";

    /**
     * Supplies the CAC and IAM base URIs that each remote call appends its path to.
     */
    @Autowired
    private DapEnv dapEnv;

    /**
     * Injected by bean name, so a bean called dapRetryRestTemplate must exist; all three remote
     * calls go through it.
     */
    @Resource(name = "dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Override
    public AuthResult getAuthResult(AuthResult authResult, AccessUser request) {
        // checkUserAuth is false only when the user id exactly equals a whitelist entry. For
        // example, "virtual" gives false, while "virtual1" or a null id gives true. Tenants come
        // from the incoming AuthResult, not from the request.
        AppAuthResult result = getAuthResult(request.getTenantId(), request.getUserId(), request.getSysId(), request.isPlatform(),
                authResult.getTenants(), !Arrays.asList(USER_WHITE_LIST.split(";")).contains(request.getUserId()));
        return result.flushAuthType();
    }

    @Override
    public List<String> getUserFunction(AccessUser request) {
        // The IAM Function reply is narrowed to the URIs for the request's own system id.
        return getUserFunction(request.getUserId(), request.getTenantId(), request.getSysId(), request.getUserToken()).uris(request.getSysId());
    }

    /**
     * 获取授权结果
     */
    private AppAuthResult getAuthResult(String tenantId, String userId, String appId, boolean platform,
            List<String> tenants, boolean checkUserAuth) {
        // A cache hit returns at once, skipping both the id lookup and the CAC call; this method
        // reads the cache but never writes it.
        AppAuthResult result = BusinessCache.getAuthResult(tenantId, userId, appId);
        if (result != null) {
            return result;
        }

        try {
            String url = dapEnv.getCacUri() + "/api/cac/v4/authorizations/tenant/user/goods/check";
            Map<String, Object> body = new HashMap<>();
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            body.put("goodsCode", appId);
            body.put("tenants", tenants);
            // Sent as the string "true" or "false", not as a JSON boolean.
            body.put("checkUserAuth", Boolean.toString(checkUserAuth));
            // Platform requests send ids looked up with platform=true under "apps", others send
            // ids from platform=false under "platformApps", so exactly one of the two keys is set.
            if (platform) {
                body.put("apps", getAppIds(appId, true));
            } else {
                body.put("platformApps", getAppIds(appId, false));
            }
            HttpEntity<Map<String, Object>> httpEntity =
                    new HttpEntity<>(body);
            return retryRestTemplate.postForObject(url, httpEntity, AppAuthResult.class);
        } catch (Exception e) {
            String message = String.format("获取租户[%s]用户[%s]的应用[%s]授权信息失败", tenantId, userId, appId);
            throw new UnauthorizedException(RamI18nError.CAC_AUTH_GET_FAIL, message, 411005, e);
        }
    }

    private List<String> getAppIds(String appId, boolean platform) {
        //获取应用对应的应或用平台id
        List<String> appIds = BusinessCache.getAppIds(appId, platform);
        // Null from the cache means a miss; a cached empty list is returned as is and avoids the
        // remote call.
        if (appIds != null) {
            return appIds;
        }
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("id", appId);
            requestBody.put("platform", platform);

            HttpEntity<Map<String, Object>> httpEntity = new HttpEntity(requestBody, headers);
            String uri = dapEnv.getIamUri() + "/api/iam/v2/sys/platform/ids";
            ResponseEntity<StdData<List<String>>> result = retryRestTemplate.exchange(uri, HttpMethod.POST, httpEntity,
                    new ParameterizedTypeReference<StdData<List<String>>>() {});
            // A missing body makes this throw, which the catch below turns into an empty list.
            return result.getBody().getData();
        } catch (Exception e) {
            // Failures are logged and swallowed, so the authorization check still proceeds with an
            // empty id list instead of failing.
            logger.error("获取应或用平台", e);
        }
        return Collections.emptyList();
    }

    /**
     * 获取用户功能
     */
    private Function getUserFunction(String userId, String tenantId, String sysId, String userToken) {
        String uri = dapEnv.getIamUri() + "/api/iam/v2/permission/user/all";
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The caller's token is forwarded under the header name defined in GlobalConstants.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);

            final Map<String, String> body = new HashMap<>(3);
            body.put("tenantId", tenantId);
            body.put("userId", userId);
            // The target is built from sysId, e.g. sysId "crm" gives "drn:iam:app:crm".
            body.put("target", "drn:iam:app:" + sysId);

            HttpEntity<Map<String, String>> request = new HttpEntity<>(body, headers);
            return retryRestTemplate.postForObject(uri, request, Function.class);
        } catch (Exception e) {
            // Unlike the authorization lookup, failures here surface as ThirdCallException
            // carrying the called uri.
            throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
        }
    }

}
