/*
 * Decides, per request URI, whether and how a RAM access check runs through DapSecuritySupport,
 * then passes the request on. URIs in InternalUrl.authAllows and requests whose signed argument
 * header verifies skip the check. URIs in InternalUrl.tokenAnalyzes use the version from the
 * request's ramVersion parameter and run only the v1 check on the context's RequestInfo. All other
 * URIs use the configured version and run only the v2 check on the raw request. Any exception from
 * a check propagates, so the chain is not continued.
 */
package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.RamVersion;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.DapSign;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.io.IOException;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class DapAccessCheckFilter extends OncePerRequestFilter implements Ordered {

    private final DapSecuritySupport dapSecuritySupport;

    private final DapEnv dapEnv;

    public DapAccessCheckFilter(DapSecuritySupport dapSecuritySupport) {
        this.dapSecuritySupport = dapSecuritySupport;
        this.dapEnv = dapSecuritySupport.getDapEnv();
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {

        if (!dapEnv.isRamEnabled()) {
            RamVersion ramVersion;
            String requestUri = request.getRequestURI();

            // The || short-circuits, so allow-listed URIs never parse the signature header.
            if (InternalUrl.authAllows().containsKey(requestUri) || isInternal(request)) {
                // allowed or signed internal request: no RAM check
            } else if (InternalUrl.tokenAnalyzes().containsKey(requestUri)) {
                // A missing parameter maps to v1, so the v1 check runs unless the caller asks for
                // v2.
                ramVersion = RamVersion.of(request.getParameter("ramVersion"));
                if (ramVersion == RamVersion.v1) {
                    // Reads RequestInfo from the context that AppAuthContextFilter publishes, so
                    // that context must already be set.
                    dapSecuritySupport.ramCheckV1(AppAuthContextHolder.getContext().getRequestInfo());
                }
            } else {
                ramVersion = RamVersion.of(dapEnv.getRamVersion());
                if (ramVersion == RamVersion.v2) {
                    dapSecuritySupport.ramCheckV2(request);
                }
            }
        }
        chain.doFilter(request, response);
    }


    private boolean isInternal(HttpServletRequest request) {
        String headerValue = request.getHeader(DapHttpHeaders.AUTH_ARG.getHeader());

        if (StrUtils.isNotEmpty(headerValue)) {
            try {
                // Parsed as DapSign here, whereas the context filter parses the same header as
                // InternalInfo.
                DapSign dapSign = DapSign.get(headerValue);
                VerifyUtils.sign(dapSign, () -> true);
                Map<String, Object> map = JsonUtils.objToMap(dapSign);

                return SignUtils.verify(map, KeyConstant.OTHER);
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
                // A parse or verification failure is logged at error level and treated as an
                // external request.
                return false;
            }
        }

        return false;
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.ACCESS_CHECK.order();
    }
}
