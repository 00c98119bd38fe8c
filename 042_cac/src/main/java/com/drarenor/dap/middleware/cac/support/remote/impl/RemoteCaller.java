package com.drarenor.dap.middleware.cac.support.remote.impl;

import com.drarenor.dap.middleware.cac.constant.CacConstants;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.UserUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import javax.annotation.Resource;
import java.net.URI;
import java.util.Optional;

/**
 * Calls of the other applications with the caller's user token, or in the scheduled jobs (no caller) with the platform
 * tenant's integration token (the url is sent as given, encoded); a failed call is logged and answers the fallback.
 */
abstract class RemoteCaller {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteCaller.class);

    @Resource(name = "dapRetryRestTemplate")
    protected RestTemplate restTemplate;

    @Resource
    private DapHttpService dapHttpService;

    protected <T> T call(HttpMethod method, String url, Object body, ParameterizedTypeReference<T> type, T fallback) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            // The integration token is fetched only when the caller has no user token.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken() != null ? UserUtils.getToken()
                    : dapHttpService.getUserToken(CacConstants.DEFAULT_DRARENOR_TENANT_ID));
            // URI.create takes the url as written; an unencoded character such as a space makes it
            // throw, and the catch below then returns the fallback.
            T result = restTemplate.exchange(URI.create(url), method, new HttpEntity<>(body, headers), type).getBody();
            // An empty body also returns the fallback.
            return result == null ? fallback : result;
        } catch (Exception e) {
            // This catches everything, including a failure to get the token.
            LOGGER.error("call {} {} failed: {}", method, url, e.getMessage());
            return fallback;
        }
    }

    /**
     * Calls whose answer is wrapped in StdData.
     */
    protected <T> T callData(HttpMethod method, String url, Object body, ParameterizedTypeReference<StdData<T>> type, T fallback) {
        // The inner fallback is null, so the caller's fallback covers both a failed call and a
        // StdData that has no data.
        StdData<T> data = call(method, url, body, type, null);
        return Optional.ofNullable(data).map(StdData::getData).orElse(fallback);
    }
}
