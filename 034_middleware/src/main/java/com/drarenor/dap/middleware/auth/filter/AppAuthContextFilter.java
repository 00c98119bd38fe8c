/*
 * Builds the per-request authorization context from headers, the client address and the URI, and
 * publishes it through AppAuthContextHolder before the rest of the chain runs. It clears the
 * context afterwards, and later filters such as the parameter and access checks read it. A request
 * counts as internal only when its signed argument header parses and verifies against
 * KeyConstant.OTHER. A URI in InternalUrl.policyAllows gets the result type ALLOW, and every other
 * request keeps the context's default.
 */
package com.drarenor.dap.middleware.auth.filter;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.domain.InternalInfo;
import com.drarenor.dap.middleware.auth.domain.RamResult;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.constant.InternalUrl;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.FilterOrderEnum;
import com.drarenor.dap.middleware.util.HttpUtils;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.NetUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import eu.bitwalker.useragentutils.DeviceType;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.Ordered;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 构建请求的认证上下文
 *
 */
public class AppAuthContextFilter extends OncePerRequestFilter implements Ordered {

    private final DapEnv dapEnv;

    public AppAuthContextFilter(DapEnv dapEnv) {
        this.dapEnv = dapEnv;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {

        try {

            AppAuthContext context = AppAuthContextHolder.createEmptyContext();

            // Set per request before the chain runs, so code further down that reads
            // LocaleContextHolder sees this locale.
            LocaleContextHolder.setLocale(I18nUtils.getLocale(request));

            String mask = request.getHeader(GlobalConstants.HTTP_HEADER_DATA_MASK);
            // parseBoolean yields true only for "true" in any letter case; a missing header gives
            // false.
            context.setMask(Boolean.parseBoolean(mask));

            String routerKey = request.getHeader(GlobalConstants.ROUTER_KEY);
            // A blank or missing header leaves the router key null rather than storing an empty
            // string.
            if (StrUtils.hasText(routerKey)) {
                context.setRouterKey(routerKey);
            }

            DeviceType deviceType = HttpUtils.getDeviceType(request);
            context.setDeviceType(deviceType);

            RequestInfo requestInfo = RequestInfo.of(request);
            requestInfo.of(dapEnv);
            context.setRequestInfo(requestInfo);

            // a call of another service, signed with the platform key
            InternalInfo internalInfo = getInternalInfo(request);
            // A null result, from a missing header or any failure in getInternalInfo, marks the
            // request as external.
            context.setInternal(internalInfo != null);
            context.setInternalInfo(internalInfo);

            String clientIP = NetUtils.getClientIP(request);
            context.setClientIP(clientIP);

            // locally allowed APIs
            if (InternalUrl.policyAllows().get(request.getRequestURI()) != null) {
                context.setResultType(RamResult.ALLOW);
            }

            AppAuthContextHolder.setContext(context);

            filterChain.doFilter(request, response);

        }finally {
            // Runs even when the chain throws, so the context does not outlive this request.
            AppAuthContextHolder.clearContext();
        }

    }

    private InternalInfo getInternalInfo(HttpServletRequest request) {
        String header = request.getHeader(DapHttpHeaders.AUTH_ARG.getHeader());
        // An absent header is the normal external case and returns null without logging.
        if (StrUtils.isEmpty(header)) {
            return null;
        }
        try {
            InternalInfo info = InternalInfo.get(header, InternalInfo.class);
            VerifyUtils.sign(info, () -> true);
            // A failed signature check returns null just as a parse error does, but only the
            // exceptions are logged.
            return SignUtils.verify(JsonUtils.objToMap(info), KeyConstant.OTHER) ? info : null;
        } catch (Exception e) {
            logger.warn("invalid internal call arguments", e);
            return null;
        }
    }

    @Override
    public int getOrder() {
        return FilterOrderEnum.AUTH_CONTEXT.order();
    }
}
