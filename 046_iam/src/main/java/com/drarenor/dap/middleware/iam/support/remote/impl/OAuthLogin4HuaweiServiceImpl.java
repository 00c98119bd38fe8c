package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.support.remote.OAuthLogin4HuaweiService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginRequest;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginResponse;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthUserInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

/**
 * Client of a tenant's Huawei OAuth/SSO server, whose address (domain name, with or without scheme) is
 * configured on the tenant's app; implemented by the callers' argument order (the domain comes first).
 */
@Service
public class OAuthLogin4HuaweiServiceImpl implements OAuthLogin4HuaweiService {

    private static final String TOKEN = "/api/v1/oauth2/token";

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public OAuthLoginResponse getAppTenantToken(String domain, OAuthLoginRequest request) {
        MultiValueMap<String, String> form = client(request);
        form.add("grant_type", "client_credentials");
        // A null answer gives a response whose access token and token type are both null.
        return token(post(domain, TOKEN, form, null));
    }

    @Override
    public OAuthLoginResponse getWebAccessToken(String domain, OAuthLoginRequest request) {
        MultiValueMap<String, String> form = client(request);
        form.add("grant_type", "authorization_code");
        form.add("code", request.getCode());
        return token(post(domain, TOKEN, form, null));
    }

    @Override
    public OAuthLoginResponse getSSOTicket(String domain, OAuthLoginRequest request) {
        Map<String, Object> body = new HashMap<>();
        body.put("sessionToken", request.getSessionToken());
        body.put("operatingSysVersion", request.getOperatingSysVersion());
        body.put("deviceIp", request.getDeviceIp());
        body.put("deviceFingerprint", request.getDeviceFingerprint());
        JsonNode answer = post(domain, "/api/v1/sso/ticket", body, request);
        OAuthLoginResponse response = new OAuthLoginResponse();
        // Only the ticket is read from the answer; the other response fields stay unset.
        response.setSsoTicket(text(answer, "ssoTicket", "sso_ticket"));
        return response;
    }

    @Override
    public OAuthUserInfo verifySSOTicket(String domain, OAuthLoginRequest request) {
        // The JSON body holds only the ticket to verify, and the call is authorized like the
        // ticket request.
        return user(post(domain, "/api/v1/sso/ticket/verify", Collections.singletonMap("ssoTicket", request.getSsoTicket()), request));
    }

    @Override
    public OAuthUserInfo getUserInfo(String domain, OAuthLoginRequest request) {
        try {
            // This is a GET carrying only the Authorization header and no body.
            return user(restTemplate.exchange(url(domain, "/api/v1/oauth2/userinfo"), HttpMethod.GET,
                    new HttpEntity<>(authorized(request)), JsonNode.class).getBody());
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    private JsonNode post(String domain, String path, Object body, OAuthLoginRequest authorizedBy) {
        // Token calls send no Authorization header. The SSO calls are authorized by the access
        // token and token type that the request carries.
        HttpHeaders headers = authorizedBy == null ? new HttpHeaders() : authorized(authorizedBy);
        // Only the token calls pass a form map, so they go out form-urlencoded; the SSO calls send
        // JSON.
        headers.setContentType(body instanceof MultiValueMap ? MediaType.APPLICATION_FORM_URLENCODED : MediaType.APPLICATION_JSON);
        try {
            return restTemplate.postForObject(url(domain, path), new HttpEntity<>(body, headers), JsonNode.class);
        } catch (RestClientResponseException e) {
            throw RemoteException.create(e);
        }
    }

    private static HttpHeaders authorized(OAuthLoginRequest request) {
        HttpHeaders headers = new HttpHeaders();
        // A missing token type falls back to "Bearer".
        headers.set(HttpHeaders.AUTHORIZATION, (request.getTokenType() == null ? "Bearer" : request.getTokenType()) + " " + request.getAccessToken());
        return headers;
    }

    private static MultiValueMap<String, String> client(OAuthLoginRequest request) {
        // LinkedMultiValueMap keeps insertion order, so client_id and client_secret come first in
        // the form, before grant_type.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("client_id", request.getClientId());
        form.add("client_secret", request.getClientSecret());
        return form;
    }

    private static OAuthLoginResponse token(JsonNode answer) {
        OAuthLoginResponse response = new OAuthLoginResponse();
        response.setAccessToken(text(answer, "accessToken", "access_token"));
        response.setTokenType(text(answer, "tokenType", "token_type"));
        return response;
    }

    private static OAuthUserInfo user(JsonNode answer) {
        OAuthUserInfo user = new OAuthUserInfo();
        user.setUserName(text(answer, "userName", "user_name"));
        return user;
    }

    private static String text(JsonNode node, String name, String otherName) {
        if (node == null) {
            return null;
        }
        // The camelCase name wins whenever the key is present, even with a JSON null value; the
        // snake_case name is tried only when it is absent.
        JsonNode value = node.has(name) ? node.get(name) : node.get(otherName);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static String url(String domain, String path) {
        return (domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain) + path;
    }
}
