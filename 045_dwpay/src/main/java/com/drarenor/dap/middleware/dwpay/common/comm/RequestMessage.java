package com.drarenor.dap.middleware.dwpay.common.comm;

import com.drarenor.dap.middleware.dwpay.HttpMethod;
import com.drarenor.dap.middleware.dwpay.internal.model.GenericRequest;

import java.net.URI;
import java.util.Map;

import org.apache.hc.core5.http.HttpEntity;

/**
 * An HTTP request to the payment service, built by DwPayRequestMessageBuilder.
 */
public class RequestMessage {

    /**
     * The request this message was built from. It is fixed at construction, while every other
     * field is set afterwards.
     */
    private final GenericRequest originalRequest;
    /**
     * Unset fields stay null, and forceRetry stays false. ServiceClient reads the method, endpoint
     * and headers without null checks, so all three must be set before sending.
     */
    private URI endpoint;
    private HttpMethod method;
    private Map<String, String> headers;
    private HttpEntity httpEntity;
    private boolean forceRetry;
    private String appSecret;

    public RequestMessage(GenericRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public GenericRequest getOriginalRequest() {
        return originalRequest;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    public boolean isForceRetry() {
        return forceRetry;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
