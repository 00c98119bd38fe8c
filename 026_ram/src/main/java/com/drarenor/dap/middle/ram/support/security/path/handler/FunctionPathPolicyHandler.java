/*
 * Enforces function permissions: a request whose method and path match a pattern registered under
 * the Function policy type for its system must hold at least one of the policies bound to that
 * route, or an UnauthorizedException is thrown. Requests that match no such pattern, or lack a
 * user, tenant or system id, are passed on with next().
 */
package com.drarenor.dap.middle.ram.support.security.path.handler;

import com.drarenor.dap.middle.ram.constant.RamI18nError;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * 功能权限检查
 */
@Order(400)
public class FunctionPathPolicyHandler extends PathPolicyHandler<AccessUser> {

    private static final Logger logger = LoggerFactory.getLogger(FunctionPathPolicyHandler.class);

    private final RamHandlerSupport ramHandlerSupport;

    public FunctionPathPolicyHandler(RamCoreService ramCoreService, RamHandlerSupport ramHandlerSupport) {
        super(ramCoreService);
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AccessResult handle(AccessUser request) {
        // Without all three ids there is no user to check, so the step stays out of the decision.
        if (request.getUserId() == null || request.getTenantId() == null || request.getSysId() == null) {
            return AccessResult.next();
        }

        // 是否是功能权限控制的接口
        MappingRegistry mappingRegistry = ramCoreService.getPattern(request.getSysId(), PolicyType.Function.name());
        PatternVO pattern = MatcherUtils.matches(request.getMethod(), request.getPath(), mappingRegistry);
        if (pattern != null) {
            // 接口对应的功能策略
            List<String> policyIds = ramCoreService.findPolicyIdByRoute(request.getSysId(), PolicyType.Function.name(), pattern.getMethod(), pattern.getPath());
            // An empty policy list is not a pass: it falls through to the exception, so a
            // registered route with no policies is refused to every user.
            if (!policyIds.isEmpty()) {
                // Allows as soon as any of the user's function entries appears among the route's
                // policy ids, e.g. user [p1, p3] on route [p3] is allowed.
                boolean match = this.ramHandlerSupport.getUserFunction(request).stream()
                        .anyMatch(policyIds::contains);
                if (match) {
                    return AccessResult.allow();
                }
            }
            this.handleException(request);
        }
        // Reached only when no pattern matched, because handleException always throws.
        return AccessResult.next();
    }

    private void handleException(AccessUser request) {
        logger.error("\n{}", request.securityLog());
        String errMsg = String.format("用户[%s]没有权限访问应用[%s]接口[%s-%s]%s", request.getUserId(), request.getAppId(), request.getMethod(), request.getPath(),
                StrUtils.isEmpty(request.getTableName()) ? "" : String.format("(%s)", request.getTableName()));
        throw new UnauthorizedException(RamI18nError.CYBER_SECURITY, errMsg);
    }
}
