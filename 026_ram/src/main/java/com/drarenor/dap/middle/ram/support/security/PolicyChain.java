/*
 * Walks a private copy of a list of security handlers one at a time for a single request, keeping
 * the step position as instance state. A handler result of IMPLICIT_DENY passes control to the
 * next handler by recursion, and any other result stops the walk and is returned. Once all
 * handlers are used, AccessResult.next() is the answer, so an empty list yields next() at once.
 */
package com.drarenor.dap.middle.ram.support.security;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.request.AccessInfo;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 行为链
 */
public final class PolicyChain<T extends AccessInfo> {

    private static final Logger logger = LoggerFactory.getLogger(PolicyChain.class);

    private final List<? extends SecurityHandler<T>> handlers;

    private final int size;

    /**
     * Counts handlers already invoked and is never reset, so each chain object serves one pass.
     */
    private int currentPosition = 0;

    public PolicyChain(List<? extends SecurityHandler<T>> handlers) {
        this.handlers = new ArrayList<>(handlers);
        this.size = handlers.size();
    }

    /**
     * 执行链式
     * @param request 请求参数
     * @return 访问结果
     */
    public AccessResult doNextStep(T request) {
        if (this.currentPosition == this.size) {
            return AccessResult.next();
        }

        this.currentPosition++;
        SecurityHandler<T> next = this.handlers.get(this.currentPosition - 1);
        if (logger.isDebugEnabled()) {
            logger.debug("Invoking {} {} ({}/{})", request.getId(), next.getClass().getSimpleName(),
                    this.currentPosition, this.size);
        }

        AccessResult result = next.handle(request);
        if (ResultType.IMPLICIT_DENY == result.getResultType()) {
            return this.doNextStep(request);
        }
        return result;
    }
}
