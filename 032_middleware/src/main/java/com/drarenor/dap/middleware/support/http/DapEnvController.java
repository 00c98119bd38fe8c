/*
 * Answers any request with a JSON object holding the middle and middle-local URIs from EnvUtils.
 */
package com.drarenor.dap.middleware.support.http;

import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.HttpRequestHandler;

public class DapEnvController implements HttpRequestHandler {

    @Override
    public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put.
        // The inner braces are an instance initializer of an anonymous subclass.
        LinkedHashMap<String, Object> body = new LinkedHashMap<String, Object>(5) {
            {
                put("middle", EnvUtils.MIDDLE_URI);
                put("middle-local", EnvUtils.MIDDLE_LOCAL_URI);
            }
        };
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().println(JsonUtils.objToJson(body));
        response.getWriter().flush();

    }
}
