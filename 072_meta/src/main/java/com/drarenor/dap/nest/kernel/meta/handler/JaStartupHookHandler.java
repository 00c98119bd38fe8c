package com.drarenor.dap.nest.kernel.meta.handler;

/**
 * Older name of {@link DwStartupHookHandler}.
 */
@FunctionalInterface
public interface JaStartupHookHandler extends DwStartupHookHandler {
}
