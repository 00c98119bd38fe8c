/*
 * Builds Spring HttpEntity objects for JSON requests. The body is serialized with a shared mapper
 * from JsonUtils, and the headers carry a JSON content type and a user-token header. The token
 * comes from the argument, or from UserUtils when the argument is empty.
 */
package com.drarenor.dap.middleware.omc.util;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class HttpUtil {

    private static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);

    /**
     * Created once at class load and shared by every call.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    /**
     * Passes null as the token, leaving the choice of header value to the empty check below.
     */
    public static HttpEntity getHttpEntity(Object object) {
        return getHttpEntity(object, null);
    }

    public static HttpEntity getHttpEntity(Object object, String userToken) {
        // If serialization fails, the error is only logged and the entity is still built with a
        // null body.
        String json = null;
        try {
            json = objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            logger.error("object转json失败", e);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // When StrUtils.isEmpty reports the given token as empty, the header falls back to
        // UserUtils.getToken().
        if (StrUtils.isEmpty(userToken)) {
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        } else {
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
        }
        return new HttpEntity(json, headers);
    }

}
