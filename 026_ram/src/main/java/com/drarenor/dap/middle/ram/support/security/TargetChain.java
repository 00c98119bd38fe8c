/*
 * Checks one request against a list of targets in order, passing each target's type and id to a
 * single TargetHandler. As in PolicyChain, an IMPLICIT_DENY result moves on recursively to the
 * next target and any other result ends the walk. Running past the last target, or having none,
 * gives AccessResult.next().
 */
package com.drarenor.dap.middle.ram.support.security;

import com.drarenor.dap.middle.ram.domain.TargetInfo;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.request.AccessInfo;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源链
 */
public final class TargetChain<T extends AccessInfo> {

    private static final Logger logger = LoggerFactory.getLogger(TargetChain.class);

    private final List<TargetInfo> targets;

    private final int size;

    private final TargetHandler<T> handler;

    /**
     * Advances with each target checked and is never reset, so one chain serves one request.
     */
    private int currentPosition = 0;

    public TargetChain(TargetHandler<T> handler, List<TargetInfo> targets) {
        this.handler = handler;
        // The list is held as passed rather than copied, and size is read once here.
        this.targets = targets;
        this.size = targets.size();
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
        TargetInfo target = this.targets.get(this.currentPosition - 1);
        if (logger.isDebugEnabled()) {
            logger.debug("Invoking {} {} ({}/{})", request.getId(), target.toString(),
                    this.currentPosition, this.size);
        }

        AccessResult result = this.handler.handle(target.getTargetType(), target.getTargetId(), request);
        if (ResultType.IMPLICIT_DENY == result.getResultType()) {
            return this.doNextStep(request);
        }
        return result;
    }
}
