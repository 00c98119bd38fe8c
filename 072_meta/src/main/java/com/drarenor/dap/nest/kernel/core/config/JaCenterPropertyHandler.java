package com.drarenor.dap.nest.kernel.core.config;

/**
 * Older name of {@link DwCenterPropertyHandler}.
 */
public interface JaCenterPropertyHandler extends DwCenterPropertyHandler {
}
