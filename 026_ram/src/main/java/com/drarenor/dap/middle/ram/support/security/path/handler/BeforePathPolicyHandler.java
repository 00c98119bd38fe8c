package com.drarenor.dap.middle.ram.support.security.path.handler;

import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.security.path.PathPolicyHandler;
import com.drarenor.dap.middle.ram.util.MatcherUtils;

import org.springframework.core.annotation.Order;

/**
 * Allows the URIs that no policy checks (log-in and key pages).
 */
@Order(100)
public class BeforePathPolicyHandler extends PathPolicyHandler<AccessUser> {

    @Override
    public AccessResult handle(AccessUser request) {
        // An exact key lookup on the path: keys are not treated as patterns and query strings are
        // not stripped here.
        return MatcherUtils.policyAllows().containsKey(request.getPath()) ? AccessResult.allow() : AccessResult.next();
    }
}
