package com.drarenor.dap.middleware.iam.support.remote.oauth.impl;

import com.drarenor.dap.middleware.iam.domain.login.OauthLoginRequest;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.oauth.RemoteOauthService;
import com.drarenor.dap.middleware.util.JsonUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * The user-info call of a standard OAuth provider (bearer token), for every provider type; the answer's fields
 * (unionid, userId, userName, email, telephone, ...) are read by name.
 */
@Service
public class RemoteOauthServiceImpl implements RemoteOauthService {

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public boolean support(String type) {
        // Accepts every type, so this implementation answers for any provider.
        return true;
    }

    @Override
    public OauthLoginRequest getUserInfo(String callBackUri, String method, String accessToken, String data) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Sent as "Bearer <token>" with a JSON content type, even on a GET where data is null.
        headers.setBearerAuth(accessToken);
        // A blank method means GET; the name is upper-cased first, so "post" resolves to POST.
        HttpMethod httpMethod = StringUtils.hasText(method) ? HttpMethod.resolve(method.toUpperCase()) : HttpMethod.GET;
        try {
            // A method name that HttpMethod cannot resolve gives null, which also falls back to
            // GET.
            String body = restTemplate.exchange(callBackUri, httpMethod == null ? HttpMethod.GET : httpMethod,
                    new HttpEntity<>(data, headers), String.class).getBody();
            // A blank or empty body gives an empty request object rather than null.
            return StringUtils.hasText(body) ? JsonUtils.jsonToObj(body, OauthLoginRequest.class) : new OauthLoginRequest();
        } catch (RestClientResponseException e) {
            // Only HTTP error answers are wrapped; connection failures propagate unchanged.
            throw RemoteException.create(e);
        }
    }
}
