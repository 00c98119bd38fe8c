/*
 * Servlet filter that sets the current request's user to anonymous when the request path matches
 * any pattern stored under the anonymous-access key in Redis. Patterns come from
 * RequestPathPatternLoader and are cached in this instance for CACHE_TTL_MS, so a change in Redis
 * takes effect within about five seconds. On a match it replaces the authored user in
 * AppAuthContextHolder's context, and in every case it then passes the request on down the chain.
 */
package com.drarenor.dap.middle.temp;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.http.server.PathContainer;
import org.springframework.web.util.pattern.PathPattern;

/**
 * 请求路径匹配配置中的接口时，将当前用户设为匿名用户
 */
public class AnonymousBypassFilter implements Filter, Ordered {

    /**
     * Both fields are volatile so a reload done under the lock is seen by threads that read
     * without it; the zero start time forces a load on the first request.
     */
    private volatile List<PathPattern> cachedPatterns = List.of();
    private volatile long lastLoadTime = 0;

    private List<PathPattern> getApiPatterns() {
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < RequestPathPatternLoader.CACHE_TTL_MS) {
            return cachedPatterns;
        }
        synchronized (this) {
            // Checked again inside the lock so threads that queued while another thread reloaded
            // return that result instead of reading Redis again.
            if (now - lastLoadTime < RequestPathPatternLoader.CACHE_TTL_MS) {
                return cachedPatterns;
            }
            cachedPatterns = RequestPathPatternLoader.loadPatterns(
                    RequestPathPatternLoader.ANONYMOUS_ACCESS);
            lastLoadTime = now;
            return cachedPatterns;
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        // getRequestURI includes the context path and is not decoded, so patterns are matched
        // against that raw form.
        String uri = req.getRequestURI();

        List<PathPattern> apiPatterns = getApiPatterns();
        if (!apiPatterns.isEmpty()) {
            PathContainer path = PathContainer.parsePath(uri);
            for (PathPattern pattern : apiPatterns) {
                if (pattern.matches(path)) {
                    AppAuthContextHolder.getContext().setAuthoredUser(AuthoredUser.anonymous());
                    break;
                }
            }
        }

        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // This runs just after AppAuthContextFilter, which starts each request with a new context,
        // and before the token filter; a request forwarded by the trailing-slash filter is matched
        // again on its normalized path.
        return FilterOrderEnum.AUTH_CONTEXT.order() + 1;
    }
}
