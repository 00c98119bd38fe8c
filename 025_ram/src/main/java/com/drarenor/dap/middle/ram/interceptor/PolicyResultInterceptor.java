/*
 * Acts as a Spring MVC gate before each handler, using the ResultType that the filter stored in
 * TargetInfoContextHolder. A request that is not let through gets an unauthorized response.
 */
package com.drarenor.dap.middle.ram.interceptor;

import com.drarenor.dap.middle.ram.domain.TargetInfo;
import com.drarenor.dap.middle.ram.domain.TargetInfoContextHolder;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middleware.util.ExceptionUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 根据ContextHolder中的ResultType判断是否放行，过时策略下的隐式拒绝也放行
 */
public class PolicyResultInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        TargetInfo targetInfo = TargetInfoContextHolder.getTargetInfo();
        // For example, IMPLICIT_DENY with isObsolete true returns true. IMPLICIT_DENY with
        // isObsolete false, or any other non-ALLOW result, falls through to the rejection.
        if( targetInfo.getResultType() == ResultType.ALLOW ||
                (targetInfo.isObsolete() && targetInfo.getResultType() == ResultType.IMPLICIT_DENY) ) {
            return true;
        }
        // The response is written first; returning false then stops Spring from invoking the
        // handler.
        ExceptionUtils.writeUnAuth(request, response, "RAM", targetInfo.getResultType());
        return false;
    }
}
