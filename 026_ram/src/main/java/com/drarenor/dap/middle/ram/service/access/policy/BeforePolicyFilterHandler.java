/*
 * Allows a request outright when its URI is a key in the map from MatcherUtils.policyAllows().
 * Otherwise it defers to later handlers.
 */
package com.drarenor.dap.middle.ram.service.access.policy;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.auth.AppAuthContext;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.Order;

@Order(0)
public class BeforePolicyFilterHandler extends PolicyFilterHandler {

    /**
     * 预处理鉴权URI
     *
     * @param appAuthContext 鉴权自定义参数
     * @param request              http请求中的request
     * @return 匹配结果
     */
    @Override
    public ResultType matches(AppAuthContext appAuthContext, HttpServletRequest request) {
    	
    	// The raw request URI is the exact lookup key, so only an entry with that same string
    	// allows the request.
    	if (MatcherUtils.policyAllows().get(request.getRequestURI()) != null)
    		return ResultType.ALLOW;

        return ResultType.IMPLICIT_DENY;
    }
}
