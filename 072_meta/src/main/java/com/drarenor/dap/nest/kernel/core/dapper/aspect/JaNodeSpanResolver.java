package com.drarenor.dap.nest.kernel.core.dapper.aspect;

/**
 * Older name of {@link DwNodeSpanResolver}.
 */
public interface JaNodeSpanResolver extends DwNodeSpanResolver {
}
