package com.drarenor.dap.middle.ram.support.security.path.handler;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.util.MatcherUtils;

import org.springframework.core.annotation.Order;

/**
 * Allows the routes of the app's AllowList policies to every caller.
 */
@Order(200)
public class AllowListPathPolicyHandler extends PathPolicyHandler<AccessUser> {

    public AllowListPathPolicyHandler(RamCoreService ramCoreService) {
        super(ramCoreService);
    }

    @Override
    public AccessResult handle(AccessUser request) {
        // There is no user check, so anonymous callers pass too. The routes are those of the
        // request's own app. With no match the request goes to the next handler, not to a denial.
        return MatcherUtils.matches(request.getMethod(), request.getPath(),
                ramCoreService.getPattern(request.getAppId(), PolicyType.AllowList.name())) != null
                ? AccessResult.allow() : AccessResult.next();
    }
}
