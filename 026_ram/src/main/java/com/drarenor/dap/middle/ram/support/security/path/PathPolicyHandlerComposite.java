/*
 * Bundles the path checks into one handler and runs them through a PolicyChain for each request,
 * so the first step returning something other than IMPLICIT_DENY decides, and next() results if
 * none does. The function check is included only when the constructor flag is true.
 */
package com.drarenor.dap.middle.ram.support.security.path;

import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.PolicyChain;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;
import com.drarenor.dap.middle.ram.support.security.path.handler.AllowListPathPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.handler.BasePathPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.handler.BeforePathPolicyHandler;
import com.drarenor.dap.middle.ram.support.security.path.handler.FunctionPathPolicyHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * 路由链式
 */
public class PathPolicyHandlerComposite extends PathPolicyHandler<AccessUser> {

    private final List<SecurityHandler<AccessUser>> handlers = new ArrayList<>(4);

    public PathPolicyHandlerComposite(RamCoreService ramCoreService, RamHandlerSupport ramHandlerSupport, boolean function) {
        this.handlers.add(new BeforePathPolicyHandler());
        this.handlers.add(new AllowListPathPolicyHandler(ramCoreService));
        this.handlers.add(new BasePathPolicyHandler(ramCoreService));
        if (function) {
            this.handlers.add(new FunctionPathPolicyHandler(ramCoreService, ramHandlerSupport));
        }
        // Sorts by @Order; FunctionPathPolicyHandler carries 400, and the other steps' orders
        // decide where it lands.
        AnnotationAwareOrderComparator.sort(this.handlers);
    }

    @Override
    public AccessResult handle(AccessUser request) {
        // A fresh chain per call is needed because PolicyChain keeps its position; a shared one
        // would start later requests past the end and return next() at once.
        PolicyChain<AccessUser> chain = new PolicyChain<>(this.handlers);
        return chain.doNextStep(request);
    }
}
