package com.drarenor.dap.middle.ram.service.access.api;

import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.support.security.PolicyChain;
import com.drarenor.dap.middle.ram.support.security.SecurityHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.stereotype.Service;

/**
 * 接口策略链式: the API policy handlers in their PolicyOrder.
 */
@Service
public class RamApiPolicyHandlerComposite implements SecurityHandler<ApiAccessUser> {

    private final List<RamApiPolicyHandler> handlers;

    public RamApiPolicyHandlerComposite(List<RamApiPolicyHandler> handlers) {
        // Copied, so sorting does not reorder the list that was injected.
        this.handlers = new ArrayList<>(handlers);
        // Sorted by @Order or Ordered so the chain follows PolicyOrder; a handler with neither
        // sorts last.
        AnnotationAwareOrderComparator.sort(this.handlers);
    }

    @Override
    public AccessResult handle(ApiAccessUser request) {
        // A new chain is built for every call; the handler list is not changed after construction.
        return new PolicyChain<>(this.handlers).doNextStep(request);
    }
}
