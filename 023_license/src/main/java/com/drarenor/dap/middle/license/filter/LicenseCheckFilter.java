/*
 * Servlet filter that blocks a request when a license verification failure has been recorded. It
 * reads the shared static `LicenseHeartbeat.VERIFY_RESULT` map. A present "verified" value is
 * resolved as a message code and thrown; no entry lets the request continue down the chain.
 */
package com.drarenor.dap.middle.license.filter;

import com.drarenor.dap.middle.license.support.LicenseBundle;
import com.drarenor.dap.middle.license.support.LicenseHeartbeat;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * For login scenario, judge if license is valid
 */
public class LicenseCheckFilter extends OncePerRequestFilter implements Ordered {
    protected MessageSourceAccessor messages = LicenseBundle.getAccessor();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // A null value means no failure is recorded. A non-null value is used as the message key
        // for the exception text.
        String result = LicenseHeartbeat.VERIFY_RESULT.get("verified");
        if (result != null) {
            throw new RuntimeException(messages.getMessage(result));
        }
        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        // Lower values sort earlier, so this runs before filters registered with higher orders.
        return -198;
    }
}
