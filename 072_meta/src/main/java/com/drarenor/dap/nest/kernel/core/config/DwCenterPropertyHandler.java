package com.drarenor.dap.nest.kernel.core.config;

/**
 * A step of the center stage of the property bootstrap.
 */
public interface DwCenterPropertyHandler extends DwPropertyHandler {
}
