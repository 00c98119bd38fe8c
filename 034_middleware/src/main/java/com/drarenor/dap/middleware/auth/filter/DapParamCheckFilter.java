/*
 * Rejects requests that lack required application headers before the rest of the chain runs. The
 * requirements come from the RequestInfo in the request's context, refreshed from DapEnv, and are
 * skipped for paths on the app-token white list. Only the presence of the headers is checked, not
 * their values.
 */
package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.support.DapSecuritySupport;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

public class DapParamCheckFilter extends OncePerRequestFilter implements Ordered {

    private final DapEnv dapEnv;
    private final DapSecuritySupport dapSecuritySupport;

    public DapParamCheckFilter(DapSecuritySupport dapSecuritySupport) {
        this.dapEnv = dapSecuritySupport.getDapEnv();
        this.dapSecuritySupport = dapSecuritySupport;
    }


    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {

        // Depends on AppAuthContextFilter having already set the context for this request.
        RequestInfo requestInfo = AppAuthContextHolder.getContext().getRequestInfo();

        requestInfo.of(dapEnv);

        // This is a substring match: a white-list entry "/open" also exempts "/api/open/x", and an
        // empty list exempts nothing.
        boolean defaultCheck = dapSecuritySupport.getAppTokenWhiteList().stream().noneMatch(requestInfo.getPath()::contains);

        if (defaultCheck) {

            String appToken = request.getHeader(DapHttpHeaders.APP_TOKEN.getHeader());
            // Both conditions must hold to throw, so a missing token passes when isAppTokenCheck
            // is false.
            if (requestInfo.isAppTokenCheck() && StrUtils.isEmpty(appToken)) {
                throw new BusinessException(CommonErrorCode.APP_TOKEN_NONE);
            }

            String appSecret = request.getHeader(DapHttpHeaders.APP_SECRET.getHeader());
            // Checked after the token, so with both checks on, a request missing both headers gets
            // APP_TOKEN_NONE.
            if (requestInfo.isAppSecretCheck() && StrUtils.isEmpty(appSecret)) {
                throw new BusinessException(CommonErrorCode.APP_SECRET_NONE);
            }
        }

        chain.doFilter(request, response);
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.PARAMS_CHECK.order();
    }
}
