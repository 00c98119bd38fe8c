package com.drarenor.dap.nest.kernel.core.config;

/**
 * A step of the pre stage of the property bootstrap.
 */
public interface DwPrePropertyHandler extends DwPropertyHandler {
}
