package com.drarenor.dap.middle.ram.support.security.path.handler;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.util.MatcherUtils;

import org.springframework.core.annotation.Order;

/**
 * Allows the routes of the app's Base policies to signed-in users.
 */
@Order(300)
public class BasePathPolicyHandler extends PathPolicyHandler<AccessUser> {

    public BasePathPolicyHandler(RamCoreService ramCoreService) {
        super(ramCoreService);
    }

    @Override
    public AccessResult handle(AccessUser request) {
        // Anonymous requests are not denied here, only passed on, so a later handler may still
        // allow them.
        if (request.getUserId() == null) {
            return AccessResult.next();
        }
        // The routes come from the request's app, the same lookup as the AllowList handler but
        // with the Base type.
        return MatcherUtils.matches(request.getMethod(), request.getPath(),
                ramCoreService.getPattern(request.getAppId(), PolicyType.Base.name())) != null
                ? AccessResult.allow() : AccessResult.next();
    }
}
