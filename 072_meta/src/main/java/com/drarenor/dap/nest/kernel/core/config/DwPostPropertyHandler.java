package com.drarenor.dap.nest.kernel.core.config;

/**
 * A step of the post stage of the property bootstrap.
 */
public interface DwPostPropertyHandler extends DwPropertyHandler {
}
