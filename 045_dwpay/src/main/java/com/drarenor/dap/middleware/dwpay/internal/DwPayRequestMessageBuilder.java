/*
 * Fluent builder that collects endpoint, HTTP method, headers, body entity, retry flag, the
 * originating request and the app secret, then copies them into a new RequestMessage in build.
 * Each setter returns the builder so calls can be chained. Fields that are never set stay null or
 * false, except the method, which defaults to GET.
 */
package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.dwpay.HttpMethod;
import com.drarenor.dap.middleware.dwpay.common.comm.RequestMessage;
import com.drarenor.dap.middleware.dwpay.internal.model.GenericRequest;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.hc.core5.http.HttpEntity;

/**
 * {@link RequestMessage DwPay请求对象}的建造者.
 */

public class DwPayRequestMessageBuilder {

    private URI endpoint;
    private HttpMethod method = HttpMethod.GET;

    /**
     * addHeader writes into this map. setHeaders replaces it with the caller's own map, so later
     * addHeader calls write into that map, and an unmodifiable map passed in makes addHeader throw
     * UnsupportedOperationException.
     */
    private Map<String, String> headers = new HashMap<>();
    private HttpEntity entity;

    private boolean forceRetry;

    private GenericRequest originalRequest;

    private String appSecret;

    /**
     * 创建一个新的请求构建器
     */
    public static DwPayRequestMessageBuilder create() {
        return new DwPayRequestMessageBuilder();
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public DwPayRequestMessageBuilder setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public DwPayRequestMessageBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public Map<String, String> getHeaders() {
        // Returns a read-only view that is still backed by the live map, so headers added later
        // show through it.
        return Collections.unmodifiableMap(headers);
    }

    public DwPayRequestMessageBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public DwPayRequestMessageBuilder addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    public DwPayRequestMessageBuilder setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    public DwPayRequestMessageBuilder setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
        return this;
    }

    public DwPayRequestMessageBuilder setOriginalRequest(GenericRequest originalRequest) {
        this.originalRequest = originalRequest;
        return this;
    }

    public DwPayRequestMessageBuilder setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }


    /**
     * May be called more than once; each call makes a new RequestMessage from the current field
     * values, with no check that endpoint or any other field has been set.
     */
    public RequestMessage build() {
        RequestMessage request = new RequestMessage(originalRequest);
        request.setEndpoint(this.endpoint);
        request.setMethod(this.method);
        request.setHeaders(this.headers);
        request.setHttpEntity(this.entity);
        request.setForceRetry(this.forceRetry);
        request.setAppSecret(this.appSecret);

        return request;
    }
}
