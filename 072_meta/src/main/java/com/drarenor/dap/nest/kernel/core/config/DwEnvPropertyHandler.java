package com.drarenor.dap.nest.kernel.core.config;

/**
 * A step of the env stage of the property bootstrap.
 */
public interface DwEnvPropertyHandler extends DwPropertyHandler {
}
