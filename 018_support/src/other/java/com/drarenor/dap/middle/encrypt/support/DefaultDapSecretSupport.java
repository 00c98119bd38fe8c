/*
 * Resolves secrets that IAM issues, using the injected RestTemplate against the IAM base URI from
 * DapEnv. An app's current secret and its list of enabled secrets are first read from Redis under
 * keys built from the app token's "id" claim. Only on a miss is IAM called, and this class only
 * reads Redis, never writes to it. The enabled list, whether cached or fetched, is then reduced to
 * unexpired entries. The developer secret skips the cache and is always fetched by POST.
 */
package com.drarenor.dap.middle.encrypt.support;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drarenor.dap.middle.encrypt.domain.AppSecretVO;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 默认获取appSecret实现类，从缓存或iam服务获取
 *
 */
public class DefaultDapSecretSupport implements DapSecretSupport {

    /**
     * GET path for the single current app secret; it is appended to the IAM base URI.
     */
    protected static final String APP_SECRET_CURRENT = "/api/iam/v2/dev/app/secret/current";

    /**
     * GET path whose response carries a list of enabled secrets in `appSecretList`.
     */
    protected static final String ENABLE_APP_SECRET_CURRENT = "/api/iam/v2/dev/app/enable/secret/current";

    /**
     * POST path for the developer secret; the devKey goes in the request body.
     */
    protected static final String TENANT_SECRET_CURRENT = "/api/iam/v1/isv/credential/secret/current";

    private final DapEnv dapEnv;

    private final RestTemplate restTemplate;

    public DefaultDapSecretSupport(DapEnv dapEnv, RestTemplate restTemplate) {
        this.dapEnv = dapEnv;
        this.restTemplate = restTemplate;
    }

    /**
     * 获取应用Secret
     *
     * @param userToken
     * @param appToken  应用token
     * @return
     */
    @Override
    public String getAppSecret(String userToken, String appToken) {
        // `JWT.decode` only parses the token without checking its signature. A malformed token
        // throws here, outside the try, so the error is not wrapped in BusinessException.
        DecodedJWT jwt = JWT.decode(appToken);
        String id = jwt.getClaim("id").asString();
        // For example, id "42" gives key "dap:encrypt:app:secret:42".
        String appSecretKey = String.format("dap:encrypt:app:secret:%s", id);
        String appSecret = RedisUtils.get(appSecretKey, String.class);
        // A null or empty cached value counts as a miss and falls through to IAM.
        if (ObjectUtils.isEmpty(appSecret)) {
            // IAM请求URL
            String url = this.dapEnv.getIamUri() + APP_SECRET_CURRENT;

            HttpHeaders headers = new HttpHeaders();
            // Both tokens are forwarded so IAM can identify the caller and the app.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);
            HttpEntity<Object> request = new HttpEntity<>(headers);

            try {
                // The anonymous ParameterizedTypeReference keeps the generic
                // `StdData<AppSecretVO>` type for deserialization. The empty array supplies no URI
                // variables.
                ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.GET,
                        request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                        }, new Object[0]);

                StdData<AppSecretVO> stdData = responseEntity.getBody();
                // A missing body or an unsuccessful response yields null rather than an exception.
                if (stdData == null || !stdData.getSuccess()) {
                    return null;
                }
                // A null data object or a null secret inside it also ends as null.
                return Optional.ofNullable(stdData.getData())
                        .map(AppSecretVO::getAppSecret)
                        .orElse(null);
            } catch (Exception e) {
                // Any exception inside the try, including HTTP errors that RestTemplate raises, is
                // rethrown as BusinessException naming the current sys id.
                throw new BusinessException(String.format("【调用IAM】获取应用[%s]appSecret失败",
                        UserUtils.getSysId()), e);
            }
        } else {
            // On a cache hit the stored string is returned unchanged and IAM is not called.
            return appSecret;
        }
    }
    
    /**
     * 获取历史应用Secret
     *
     * @param userToken
     * @param appToken  应用token
     * @return
     */
    @Override
    public List<String> getEnableAppSecret(String userToken, String appToken) {
        // 1. 先从缓存获取
        DecodedJWT jwt = JWT.decode(appToken);
        String id = jwt.getClaim("id").asString();
        // This key prefix is separate from the single-secret key, so the two caches never collide.
        String appSecretKey = String.format("dap:encrypt:enable:app:secret:list:%s", id);
        String appSecretListStr = RedisUtils.get(appSecretKey, String.class);
        List<Map<String, String>> appSecretMapList = new ArrayList<>();
        // The cached value is a JSON array of string maps, read by the filter through the keys
        // "appSecret" and "expireTime".
        if (StringUtils.hasLength(appSecretListStr)) {
            appSecretMapList = JsonUtils.jsonToObj(appSecretListStr, new TypeReference<List<Map<String, String>>>() {
            });
        }
        // An absent cache entry and one that parses to an empty list both trigger the remote call.
        if (CollectionUtils.isEmpty(appSecretMapList)) {
            // IAM请求URL
            String url = this.dapEnv.getIamUri() + ENABLE_APP_SECRET_CURRENT;
            
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);
            HttpEntity<Object> request = new HttpEntity<>(headers);
            
            try {
                ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.GET,
                        request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                        }, new Object[0]);
                
                StdData<AppSecretVO> stdData = responseEntity.getBody();
                if (stdData == null || !stdData.getSuccess()) {
                    // This path returns null, while every other path returns a list, so callers
                    // must handle both null and an empty list.
                    return null;
                }
                // A null data object or list leaves null here, which the filter turns into an
                // empty list.
                appSecretMapList = Optional.ofNullable(stdData.getData())
                        .map(AppSecretVO::getAppSecretList)
                        .orElse(null);
            } catch (Exception e) {
                throw new BusinessException(String.format("【调用IAM】获取应用[%s]appSecret失败",
                                                          UserUtils.getSysId()), e);
            }
        }
        
        // Cached and freshly fetched lists pass through the same expiry filter.
        return filterExpireAppSecret(appSecretMapList);
        
    }
    

    /**
     * 获取开发者Secret
     * 
     * @param userToken
     * @param devKey
     * @return
     */
    @Override
    public String getDevSecret(String userToken, String devKey) {
        // IAM请求URL
        String url = this.dapEnv.getIamUri() + TENANT_SECRET_CURRENT;

        try {
            Map<String, Object> body = new HashMap<>();
            // Only the user token is sent as a header here; no app token is included.
            body.put("devKey", devKey);
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(body, headers);
            ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.POST,
                    request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                    }, new Object[0]);

            // There are no null checks, so a missing body or data object throws inside the try and
            // is wrapped below.
            return responseEntity.getBody().getData().getAppSecret();
        } catch (Exception e) {
            // This message names the tenant id rather than the sys id.
            throw new BusinessException(String.format("【调用IAM】获取租户[%s]devSecret失败",
                                                      UserUtils.getTenantId()), e);
        }
    }
    
    
    /**
     * 过期appSecret过滤器
     * 
     * @param appSecretMapList
     *
     * @return
     */
    private List<String> filterExpireAppSecret(List<Map<String, String>> appSecretMapList) {
        // A null or empty input gives a new empty list.
        if (CollectionUtils.isEmpty(appSecretMapList)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (Map<String, String> appSecretMap : appSecretMapList) {
            String expireTime = appSecretMap.get("expireTime");
            // An entry is kept when it has no expiry or when now is strictly before its expiry,
            // parsed in local time. An entry expiring at exactly the current second is dropped. A
            // value not matching the pattern throws DateTimeParseException, which is not caught.
            if (!StringUtils.hasLength(expireTime) || LocalDateTime.now()
                    .isBefore(LocalDateTime.parse(expireTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))) {
                // The "appSecret" value is added as-is, even when that key is missing and the
                // value is null.
                result.add(appSecretMap.get("appSecret"));
            }
        }
        return result;
    }


}
