package com.drarenor.dap.middle.gateway.service.stats.filter;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.HandlerMapping;

/**
 * Counts the calls of each API per day in the Redis hash {app}:stats:api:{yyyyMMdd}, field
 * "METHOD pattern".
 */
public class HttpStatsFilter implements Filter, Ordered {

    private final String appName;

    public HttpStatsFilter(String appName) {
        this.appName = appName;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The count is taken in finally, so a request whose handler throws is counted too.
        try {
            chain.doFilter(request, response);
        } finally {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            // This is the mapping pattern, so /users/1 and /users/2 share one field, such as "GET
            // /users/{id}". With no matched handler, the raw URI is the field.
            Object pattern = httpRequest.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
            String api = httpRequest.getMethod() + " " + (pattern != null ? pattern : httpRequest.getRequestURI());
            // The key uses the server's local date. No expiry is set here.
            String key = appName + ":stats:api:" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            // HINCRBY creates the hash and the field, starting at 0, when they are missing.
            RedisUtils.opsForHash().increment(key, api, 1);
        }
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.API_STATS.order();
    }
}
