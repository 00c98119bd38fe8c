package com.drarenor.dap.nest.kernel.core.dapper.aspect;

/**
 * Older name of {@link DwDapperAspectPointcut}.
 */
public interface JaDapperAspectPointcut extends DwDapperAspectPointcut {
}
