package com.drarenor.dap.middle.ram.service.access.apisub;

import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.service.access.apisub.handler.RamAuthApiSubPolicyHandler;
import com.drarenor.dap.middle.ram.service.access.apisub.handler.RamSignApiSubPolicyHandler;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.security.PolicyChain;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.stereotype.Service;

/**
 * 订阅策略链式: the signature, then the subscription check.
 */
@Service
public class RamApiSubPolicyHandlerComposite implements SecurityHandler<ApiSubAccessUser> {

    /**
     * A fixed pair built here, not injected: the signature handler and the subscription handler,
     * over the same support.
     */
    private final List<RamApiSubPolicyHandler> handlers = new ArrayList<>(2);

    public RamApiSubPolicyHandlerComposite(RamHandlerSupport ramHandlerSupport) {
        this.handlers.add(new RamSignApiSubPolicyHandler(ramHandlerSupport));
        this.handlers.add(new RamAuthApiSubPolicyHandler(ramHandlerSupport));
        // Their order values, not the add order, decide which runs first. The class comment
        // expects the signature check to come before the subscription check.
        AnnotationAwareOrderComparator.sort(this.handlers);
    }

    @Override
    public AccessResult handle(ApiSubAccessUser request) {
        // A new chain is built for every call over the sorted pair.
        return new PolicyChain<>(this.handlers).doNextStep(request);
    }
}
