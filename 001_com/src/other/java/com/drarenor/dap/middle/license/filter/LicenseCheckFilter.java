/*
 * Rejects requests while the heartbeat has a failed license check recorded. On each request it
 * reads the message key stored under VERIFY_KEY in the shared map. If a key is present it throws
 * with the localized text; otherwise the request continues unchanged.
 */
package com.drarenor.dap.middle.license.filter;

import com.drarenor.dap.middle.license.support.LicenseBundle;
import com.drarenor.dap.middle.license.support.LicenseHeartbeat;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class LicenseCheckFilter extends OncePerRequestFilter implements Ordered {
    protected MessageSourceAccessor messages = LicenseBundle.getAccessor();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        String key = LicenseHeartbeat.VERIFY_RESULT.get(LicenseHeartbeat.VERIFY_KEY);
        // Any stored key counts as failure, because the heartbeat only stores keys for failed
        // cases.
        if (key != null) {
            // The key is resolved through the license message bundle, so the exception carries the
            // localized text rather than the key.
            throw new RuntimeException(messages.getMessage(key));
        }
        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
