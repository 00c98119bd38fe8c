package com.drarenor.dap.middleware.autoconfigure.web.client;

import com.drarenor.dap.middleware.autoconfigure.properties.DapProperties;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Sends this application's app token ({@code dap.middleware.app-token}) on every call that does
 * not carry one.
 */
public class AppTokenHeaderInterceptor implements ClientHttpRequestInterceptor {

    private final DapProperties dapProperties;

    public AppTokenHeaderInterceptor(DapProperties dapProperties) {
        this.dapProperties = dapProperties;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // A token already set on the request wins; a null or empty setting adds no header.
        CustomizeHeaderInterceptor.setIfAbsent(request.getHeaders(), DapHttpHeaders.APP_TOKEN.getHeader(),
                dapProperties.getAppToken());
        return execution.execute(request, body);
    }
}
