package com.drarenor.dap.middle.gateway.service.stats.interceptor;

import com.drarenor.dap.middle.gateway.service.track.http.HttpTrack;
import com.drarenor.dap.middle.gateway.service.track.http.HttpTrackRepository;
import com.drarenor.dap.middle.gateway.service.track.http.TraceableRequest;
import com.drarenor.dap.middle.gateway.service.track.http.TraceableResponse;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Records each API call as an {@link HttpTrack} in the {@link HttpTrackRepository}.
 */
public class HttpStatsInterceptor implements HandlerInterceptor {

    /**
     * The class-name prefix keeps this attribute apart from other request attributes.
     */
    private static final String TRACK_ATTRIBUTE = HttpStatsInterceptor.class.getName() + ".track";

    /**
     * Looked up on the first completed request and kept. The field is volatile so every thread
     * sees the kept reference. Two threads may both look it up at the start.
     */
    private volatile HttpTrackRepository repository;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // The track is created before the handler runs. Request reads the live servlet request on
        // each call and keeps no copy.
        request.setAttribute(TRACK_ATTRIBUTE, new HttpTrack(new Request(request)));
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Without a track set by preHandle, nothing is recorded.
        HttpTrack track = (HttpTrack) request.getAttribute(TRACK_ATTRIBUTE);
        if (track == null) {
            return;
        }
        track.setResponse(new HttpTrack.Response(new Response(response), response.getStatus()));
        track.afterPropertiesSet();
        // The track goes to the repository only after the response is attached.
        repository(request).add(track);
    }

    private HttpTrackRepository repository(HttpServletRequest request) {
        if (repository == null) {
            // Throws IllegalStateException when the servlet context has no web application
            // context.
            repository = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext())
                    .getBean(HttpTrackRepository.class);
        }
        return repository;
    }

    private static final class Request implements TraceableRequest {
        private final HttpServletRequest request;

        private Request(HttpServletRequest request) {
            this.request = request;
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public URI getUri() {
            // Rebuilds the full URL together with its query string.
            return UriComponentsBuilder.fromUriString(request.getRequestURL().toString()).query(request.getQueryString()).build().toUri();
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            // getHeader gives only the first value of a header that is sent more than once.
            Collections.list(request.getHeaderNames()).forEach(name -> headers.put(name, request.getHeader(name)));
            return headers;
        }

        @Override
        public String getRemoteAddress() {
            // This is the address of the direct peer, which is a proxy's address when the call
            // comes through one.
            return request.getRemoteAddr();
        }
    }

    private static final class Response implements TraceableResponse {
        private final HttpServletResponse response;

        private Response(HttpServletResponse response) {
            this.response = response;
        }

        @Override
        public int getStatus() {
            return response.getStatus();
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            // For a header set more than once, getHeader returns the value added first.
            response.getHeaderNames().forEach(name -> headers.put(name, response.getHeader(name)));
            return headers;
        }
    }
}
