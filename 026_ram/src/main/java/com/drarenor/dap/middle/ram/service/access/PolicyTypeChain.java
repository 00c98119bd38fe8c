/*
 * Asks the handlers in list order whether the request matches, and stops at the first result other
 * than IMPLICIT_DENY. If every handler answers IMPLICIT_DENY, or the list is empty, IMPLICIT_DENY
 * is returned. The cursor is never reset, so a later call continues after the last handler
 * consulted.
 */
package com.drarenor.dap.middle.ram.service.access;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middleware.auth.AppAuthContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 正常访问资问策略
 *
 * @see PolicyHandler
 */
public final class PolicyTypeChain {

    /**
     * 策略校验处理器链。
     */
    private final List<? extends PolicyHandler> policyHandlers;
    /**
     * 处理器数量
     */
    private final int size;
    private int currentPosition = 0;

    public PolicyTypeChain(List<? extends PolicyHandler> policyHandlers) {
        this.policyHandlers = policyHandlers;
        this.size = policyHandlers.size();
    }

    /**
     * 递归策略处理器链进行访问资源访问策略
     *
     * @param appAuthContext 鉴权自定义参数
     * @param request        http请求中的request
     * @return 是否符合匹配的策略 {@link ResultType}.
     * @see PolicyHandler#matches(AppAuthContext, HttpServletRequest)
     */
    public ResultType doNextStep(AppAuthContext appAuthContext, HttpServletRequest request) {
        if (this.currentPosition == this.size) {
            return ResultType.IMPLICIT_DENY;
        }
        // The cursor moves before the handler runs, so each handler is asked at most once. For
        // example, with three handlers where the second allows, the third is never reached.
        currentPosition = currentPosition + 1;
        final PolicyHandler nextPolicyHandler = this.policyHandlers.get(this.currentPosition - 1);
        final ResultType resultType = nextPolicyHandler.matches(appAuthContext, request);
        if (ResultType.IMPLICIT_DENY == resultType) {
            // Each handler that answers IMPLICIT_DENY adds one level of recursion.
            return doNextStep(appAuthContext, request);
        }
        return resultType;
    }

}
