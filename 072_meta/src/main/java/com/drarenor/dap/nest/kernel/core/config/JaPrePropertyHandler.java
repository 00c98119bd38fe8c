package com.drarenor.dap.nest.kernel.core.config;

/**
 * Older name of {@link DwPrePropertyHandler}.
 */
public interface JaPrePropertyHandler extends DwPrePropertyHandler {
}
