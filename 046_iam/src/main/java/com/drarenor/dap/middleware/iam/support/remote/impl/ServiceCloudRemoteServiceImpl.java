package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.ServiceCloudRemoteService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Resolves a WeChat access token to its open id at the verification address (dap.middleware.iam.wechat.url).
 */
@Service
public class ServiceCloudRemoteServiceImpl implements ServiceCloudRemoteService {

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String getOpenId(String accessToken) throws JsonProcessingException {
        String answer = restTemplate.getForObject(UriComponentsBuilder.fromHttpUrl(envProperties.getWechatVerifyUrl())
                .queryParam("access_token", accessToken).encode().toUriString(), String.class);
        // A null body is read as an empty object, so a missing openid yields null. A body that is
        // not JSON throws JsonProcessingException. HTTP errors are not wrapped and reach the
        // caller as RestTemplate raised them.
        JsonNode openId = JsonUtils.createObjectMapper().readTree(answer == null ? "{}" : answer).get("openid");
        return openId == null ? null : openId.asText();
    }
}
