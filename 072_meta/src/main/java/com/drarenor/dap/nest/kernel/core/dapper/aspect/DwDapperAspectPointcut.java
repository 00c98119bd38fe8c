package com.drarenor.dap.nest.kernel.core.dapper.aspect;

/**
 * The AspectJ expression of the calls a {@link DwNodeSpanResolver} bean traces.
 */
public interface DwDapperAspectPointcut {

    /**
     * Parsed into an AspectJ pointcut when the advisor first loads its resolvers.
     */
    String getExpression();
}
