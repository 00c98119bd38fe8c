package com.drarenor.dap.middleware.lmc.support.remote.impl;

import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.support.remote.EmcService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * EMC client: posts a mail of the given type with its data to {emcUri}/api/emc/v1/message/sendEmail.
 * Without an EMC address nothing is sent and null is returned.
 */
@Service
public class EmcServiceImpl implements EmcService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmcServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    @Qualifier("dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Override
    public Object sendMessageEmail(String mailType, Object data) {
        // Only null or "" skips the send. A blank address of spaces is still used.
        if (!StringUtils.hasLength(envProperties.getEmcUri())) {
            LOGGER.warn("dap.middleware.emc.uri is not set, mail {} not sent", mailType);
            return null;
        }
        // The body is {"type": mailType, "data": data}.
        Map<String, Object> message = new HashMap<>();
        message.put("type", mailType);
        message.put("data", data);
        // A plain concatenation: emcUri ending in "/" gives "//api/...". Errors from the call
        // reach the caller, since nothing here catches them.
        return retryRestTemplate.postForObject(envProperties.getEmcUri() + "/api/emc/v1/message/sendEmail", message, Object.class);
    }
}
