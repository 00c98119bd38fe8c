/*
 * Resolves secrets from an IAM service reached with RestTemplate at the IAM base URI taken from
 * DapEnv. The app secret is read first from Redis, under a key built from the app token's "id"
 * claim, and IAM is called only when that read comes back empty. The dev secret is always fetched
 * from IAM. Failures inside either call's try block are rethrown as BusinessException.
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
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestTemplate;

public class DefaultDapSecretSupport implements DapSecretSupport {

    // 获取单个应用secret key
    protected final static String APP_SECRET_CURRENT = "/api/iam/v2/dev/app/secret/current";

    // 获取租户api secret key
    protected final static String TENANT_SECRET_CURRENT = "/api/iam/v1/isv/credential/secret/current";

    private final DapEnv dapEnv;

    private final RestTemplate restTemplate;

    public DefaultDapSecretSupport(DapEnv dapEnv, RestTemplate restTemplate) {
        this.dapEnv = dapEnv;
        this.restTemplate = restTemplate;
    }

    @Override
    public String getAppSecret(String userToken, String appToken) {
        // JWT.decode only parses the token, with no signature check, to read its id claim; a
        // malformed token throws here, outside the try below, so that error is not wrapped.
        DecodedJWT jwt = JWT.decode(appToken);
        String id = jwt.getClaim("id").asString();
        String appSecretKey = String.format("dap:encrypt:app:secret:%s", id);
        String appSecret = RedisUtils.get(appSecretKey, String.class);
        // ObjectUtils.isEmpty counts both null and an empty string as a cache miss.
        if (ObjectUtils.isEmpty(appSecret)) {
            String url = dapEnv.getIamUri() + APP_SECRET_CURRENT;

            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);

            HttpEntity<Object> request = new HttpEntity<>(headers);
            try {
                // The call is a GET carrying both tokens as headers; the
                // ParameterizedTypeReference keeps the generic StdData<AppSecretVO> type so the
                // JSON body binds to AppSecretVO.
                ResponseEntity<StdData<AppSecretVO>> responseEntity = restTemplate.exchange(url, HttpMethod.GET, request,
                        new ParameterizedTypeReference<StdData<AppSecretVO>>() {
                        });
                StdData<AppSecretVO> stdData = responseEntity.getBody();
                // An empty body, an unsuccessful response or missing data yields null rather than
                // an exception; the filter then rejects with APP_ID_SECRET_NONE once a check is
                // active.
                if (stdData == null || !stdData.getSuccess()) {
                    return null;
                }
                return Optional.ofNullable(stdData.getData())
                        .map(AppSecretVO::getAppSecret)
                        .orElse(null);
            } catch (Exception e) {
                // Transport and conversion errors are rethrown with the current sys id in the
                // message.
                throw new BusinessException(String.format("【调用IAM】获取应用[%s]appSecret失败", UserUtils.getSysId()), e);
            }
        }
        return appSecret;
    }


    @Override
    public String getDevSecret(String userToken, String devKey) {
        // The call is a POST with the JSON body {"devKey": devKey} and only the user token header.
        // A null body or null data raises a NullPointerException inside the try, which is wrapped
        // in the same BusinessException as network errors, naming the tenant id.
        String url = dapEnv.getIamUri() + TENANT_SECRET_CURRENT;
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("devKey", devKey);
            HttpHeaders headers = new HttpHeaders();
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
            HttpEntity<Object> request = new HttpEntity<>(body, headers);
            ResponseEntity<StdData<AppSecretVO>> responseEntity = restTemplate.exchange(url, HttpMethod.POST, request, new ParameterizedTypeReference<StdData<AppSecretVO>>() {
            });
            return responseEntity.getBody().getData().getAppSecret();
        } catch (Exception e) {
            throw new BusinessException(String.format("【调用IAM】获取租户[%s]devSecret失败", UserUtils.getTenantId()), e);
        }
    }
}
