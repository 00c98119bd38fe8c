/*
 * Resolves application and developer secrets for a caller. The app-secret methods key a Redis
 * lookup on the "id" claim of the app token. On a cache miss they GET an IAM endpoint, built from
 * the DapEnv IAM base URI plus a fixed path, sending both tokens as headers. getDevSecret skips
 * the cache and POSTs the devKey with only the user token. The enabled-secret list, whether cached
 * or fetched, always passes through filterExpireAppSecret before it is returned. Transport or
 * parsing failures become BusinessException, while an unsuccessful IAM reply yields null.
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
 * 
 * 用户委派凭证 普通类型中台的实现
 *
 */
public class DefaultDapSecretSupport implements DapSecretSupport {

    /**
     * These three paths are appended to dapEnv.getIamUri(), so the base URI must not end with a
     * slash if a double slash would break routing.
     */
    protected static final String APP_SECRET_CURRENT = "/api/iam/v2/dev/app/secret/current";

    protected static final String ENABLE_APP_SECRET_CURRENT = "/api/iam/v2/dev/app/enable/secret/current";

    protected static final String TENANT_SECRET_CURRENT = "/api/iam/v1/isv/credential/secret/current";
  
    private final DapEnv dapEnv;
   
    private final RestTemplate restTemplate;

    public DefaultDapSecretSupport(DapEnv dapEnv, RestTemplate restTemplate) {
        this.dapEnv = dapEnv;
        this.restTemplate = restTemplate;
    }

    /**
     * 获取appSecret
     *
     * @param userToken userToken
     * @param appToken  appToken
     * @return appSecret
     */
    @Override
    public String getAppSecret(String userToken, String appToken) {
        // JWT.decode only parses the token without verifying its signature. A malformed token
        // throws here, outside the try block, so it is not wrapped in BusinessException.
        DecodedJWT jwt = JWT.decode(appToken);
        String id = (jwt.getClaim("id").asString());
        // For an id claim of "42" the key is "dap:encrypt:app:secret:42". A token with no id claim
        // gives "null" in the key.
        String appSecretKey = String.format("dap:encrypt:app:secret:%s", id);
        String appSecret = RedisUtils.get(appSecretKey, String.class);
        // Both a missing key and an empty string count as a cache miss and fall through to IAM.
        if (ObjectUtils.isEmpty(appSecret)) {
            String url = this.dapEnv.getIamUri() + APP_SECRET_CURRENT;
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);
            HttpEntity<Object> request = new HttpEntity<>(headers);

            try {
                ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                });
                StdData<AppSecretVO> stdData = responseEntity.getBody();
                // A missing body or success=false returns null instead of throwing, so callers
                // must handle null.
                if (stdData == null || !stdData.getSuccess()) {
                    return null;
                }
                return Optional.ofNullable(stdData.getData()).map(AppSecretVO::getAppSecret)
                        .orElse(null);
            } catch (Exception e) {
                // Any exception from the exchange is wrapped here, including RestTemplate's
                // default error for 4xx/5xx statuses. The message carries the current sys id.
                throw new BusinessException(
                  String.format("【调用IAM】获取应用[%s]appSecret失败", UserUtils.getSysId()), e);
            }
        } else {
            return appSecret;
        }
    }

    /**
     * 获取生效的appSecret列表
     *
     * @param userToken userToken
     * @param appToken  appToken
     * @return appSecret列表
     */
    @Override
    public List<String> getEnableAppSecret(String userToken, String appToken) {
        DecodedJWT jwt = JWT.decode(appToken);
        String id = (jwt.getClaim("id").asString());
        String appSecretKey = String.format("dap:encrypt:enable:app:secret:list:%s", id);
        String appSecretListStr = RedisUtils.get(appSecretKey, String.class);

        List<Map<String, String>> appSecretMapList = new ArrayList<>();
        // If the cached string is absent or empty, the list stays empty and the IAM call below
        // runs.
        if (StringUtils.hasLength(appSecretListStr)) {
            appSecretMapList = JsonUtils.jsonToObj(appSecretListStr,
                    new TypeReference<List<Map<String, String>>>() {});
        }

        // This also triggers when the cached JSON parses to an empty list, so an empty cached
        // value never short-circuits the remote call.
        if (CollectionUtils.isEmpty(appSecretMapList)) {
            String url = this.dapEnv.getIamUri() + ENABLE_APP_SECRET_CURRENT;
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);
            HttpEntity<Object> request = new HttpEntity<>(headers);

            try {
                ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.GET, request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                });
                StdData<AppSecretVO> stdData = responseEntity.getBody();
                if (stdData == null || !stdData.getSuccess()) {
                    // Unlike the filter path, this returns null rather than an empty list.
                    return null;
                }
                // Null data leaves the list null, which filterExpireAppSecret turns into an empty
                // list.
                appSecretMapList = Optional.ofNullable(stdData.getData()).map(AppSecretVO::getAppSecretList)
                        .orElse(null);
            } catch (Exception e) {
                throw new BusinessException(
                        String.format("【调用IAM】获取应用[%s]appSecret失败", UserUtils.getSysId()), e);
            }
        }
        // Expiry is checked on every read, so a cached list can shrink over time without being
        // rewritten.
        return filterExpireAppSecret(appSecretMapList);
    }

    /**
     * 获取devSecret
     *
     * @param userToken userToken
     * @param devKey    devKey
     * @return devSecret
     */
    @Override
    public String getDevSecret(String userToken, String devKey) {
        // No cache is consulted, so every call costs one POST to IAM.
        String url = this.dapEnv.getIamUri() + TENANT_SECRET_CURRENT;
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("devKey", devKey);
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(body, headers);

            ResponseEntity<StdData<AppSecretVO>> responseEntity = this.restTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
            });
            // A null body or null data raises NullPointerException inside the try block, which
            // surfaces as BusinessException.
            return responseEntity.getBody().getData().getAppSecret();
        } catch (Exception e) {
            throw new BusinessException(
                String.format("【调用IAM】获取租户[%s]devSecret失败", UserUtils.getTenantId()), e);
        }
    }

    /**
     * Keeps the appSecret value of each map whose expireTime is blank or still in the future. Null
     * or empty input gives an empty, mutable list.
     */
    private List<String> filterExpireAppSecret(List<Map<String, String>> appSecretMapList) {
        if (CollectionUtils.isEmpty(appSecretMapList)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (Map<String, String> appSecretMap : appSecretMapList) {
            // An entry without expireTime is treated as never expiring.
            String expireTime = appSecretMap.get("expireTime");
            // expireTime is compared against the system-default local time. An entry that equals
            // now is dropped, because isBefore is strict. A value not matching yyyy-MM-dd HH:mm:ss
            // throws DateTimeParseException, which is not caught.
            boolean isAdd = !StringUtils.hasLength(expireTime) || LocalDateTime.now().isBefore(
                    LocalDateTime.parse(expireTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            if (isAdd) {
                // If the map lacks an "appSecret" key, null is added to the result.
                result.add(appSecretMap.get("appSecret"));
            }
        }
        return result;
    }
}
