/*
 * Servlet filter that, for a URI ending in '/', removes that slash and, if the shorter path
 * matches a pattern loaded from the trailing-slash Redis key, sends the request down the chain
 * wrapped so it reports the shorter path. Other requests pass through unchanged. Patterns are
 * cached per instance for CACHE_TTL_MS with a double-checked reload under the instance lock, and
 * are loaded only when a URI ends with a slash.
 */
package com.drarenor.dap.middle.temp;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import java.io.IOException;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.http.server.PathContainer;
import org.springframework.web.util.pattern.PathPattern;

/**
 * 请求路径以'/'结尾且去掉后匹配配置中的接口时，
 * 按不带/的请求路径继续处理
 */
public class TrailingSlashCompatibilityFilter implements Filter, Ordered {

    /**
     * Volatile so a reload under the lock is visible to lock-free readers; the zero start time
     * makes the first qualifying request load from Redis.
     */
    private volatile List<PathPattern> cachedPatterns = List.of();
    private volatile long lastLoadTime = 0;

    private List<PathPattern> getApiPatterns() {
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < RequestPathPatternLoader.CACHE_TTL_MS) {
            return cachedPatterns;
        }
        synchronized (this) {
            if (now - lastLoadTime < RequestPathPatternLoader.CACHE_TTL_MS) {
                return cachedPatterns;
            }
            cachedPatterns = RequestPathPatternLoader.loadPatterns(
                    RequestPathPatternLoader.TRAILING_SLASH);
            lastLoadTime = now;
            return cachedPatterns;
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        String uri = req.getRequestURI();

        if (uri.endsWith("/")) {
            // Only one slash is removed: "/api/users/" becomes "/api/users", while "/api/users//"
            // becomes "/api/users/".
            String normalized = uri.substring(0, uri.length() - 1);

            PathContainer path = PathContainer.parsePath(normalized);
            for (PathPattern pattern : getApiPatterns()) {
                if (pattern.matches(path)) {
                    // The request goes on down the chain on the normalized path, with no redirect,
                    // so the security, token, RAM and licence filters check it as any other (a
                    // forward passed none of them).
                    chain.doFilter(new HttpServletRequestWrapper(req) {
                        @Override
                        public String getRequestURI() {
                            return normalized;
                        }

                        @Override
                        public String getServletPath() {
                            String servletPath = super.getServletPath();
                            // The servlet path loses a trailing slash the same way; getRequestURL,
                            // getPathInfo and the other getters still return the original values.
                            return servletPath.endsWith("/") ? servletPath.substring(0, servletPath.length() - 1) : servletPath;
                        }
                    }, response);
                    // Returns here so the request is not passed down the chain a second time
                    // unwrapped.
                    return;
                }
            }
        }

        // 放行
        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // Highest precedence places this filter ahead of filters with a larger order value, so
        // they see the normalized path.
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
