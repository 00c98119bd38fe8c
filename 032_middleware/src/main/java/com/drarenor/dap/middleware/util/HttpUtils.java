package com.drarenor.dap.middleware.util;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.WebUtils;

import eu.bitwalker.useragentutils.DeviceType;
import eu.bitwalker.useragentutils.UserAgent;

/**
 * A request's full URI and headers, the device its user agent names, and its body.
 */
public final class HttpUtils {

    private final URI uri;
    private final Map<String, String> headers;

    private HttpUtils(URI uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public static HttpUtils build(HttpServletRequest request) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(request.getRequestURL().toString())
                .query(request.getQueryString());
        URI uri;
        try {
            // build(true) treats the URL as already encoded and throws on an illegal character
            // such as a raw space. The fallback then encodes it.
            uri = builder.build(true).toUri();
        } catch (IllegalArgumentException e) {
            uri = builder.build().encode().toUri();
        }
        Map<String, String> headers = new LinkedHashMap<>();
        // getHeader returns only the first value, so a repeated header keeps just one value.
        // Headers stay in the order the request lists them.
        for (String name : Collections.list(request.getHeaderNames())) {
            headers.put(name, request.getHeader(name));
        }
        return new HttpUtils(uri, headers);
    }

    public static DeviceType getDeviceType(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        // No User-Agent header gives UNKNOWN instead of a parse.
        return agent == null ? DeviceType.UNKNOWN : UserAgent.parseUserAgentString(agent).getOperatingSystem().getDeviceType();
    }

    /**
     * The body already read through a caching wrapper, else the request parameters.
     */
    public static Object getRequestBody(HttpServletRequest request) {
        ContentCachingRequestWrapper cached = WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
        // The cache fills only as the body is read. Before that, or for an empty body, the
        // parameter map (String to String[]) is returned instead.
        if (cached != null && cached.getContentAsByteArray().length > 0) {
            return new String(cached.getContentAsByteArray(), StandardCharsets.UTF_8);
        }
        return request.getParameterMap();
    }

    public URI getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
