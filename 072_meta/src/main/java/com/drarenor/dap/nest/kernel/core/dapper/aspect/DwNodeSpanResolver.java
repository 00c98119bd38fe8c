package com.drarenor.dap.nest.kernel.core.dapper.aspect;

import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Resolves the span of a call that its {@link DwDapperAspectPointcut} matched; null leaves the call
 * untraced.
 */
public interface DwNodeSpanResolver {

    NodeSpan getNodeSpan(MethodInvocation invocation);

    /**
     * A fresh span of the given kind. Its trace, parent span, time and thread come from the thread
     * that builds it.
     */
    default NodeSpan get(NodeKind nodeKind) {
        return NodeSpan.builder().nodeKind(nodeKind).build();
    }

    /**
     * Runs once all singletons exist, to hook into the clients the resolver traces.
     */
    default void initNodeSpanResolver() {
    }
}
