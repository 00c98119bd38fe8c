/*
 * Runs DapSecuritySupport's service check on every request before passing it on; an exception from
 * the check stops the chain here.
 */
package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.support.DapSecuritySupport;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class DapServicePermissionFilter extends OncePerRequestFilter implements Ordered {

    private final DapSecuritySupport dapSecuritySupport;

    public DapServicePermissionFilter(DapSecuritySupport dapSecuritySupport) {
        this.dapSecuritySupport = dapSecuritySupport;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        dapSecuritySupport.serviceCheck(request);
        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // One below the access check's order; under Spring's Ordered contract a lower value sorts
        // earlier, so this check precedes the RAM access check.
        return FilterOrderEnum.ACCESS_CHECK.order() - 1;
    }
}
