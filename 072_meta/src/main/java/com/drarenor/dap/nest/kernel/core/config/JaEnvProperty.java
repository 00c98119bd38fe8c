package com.drarenor.dap.nest.kernel.core.config;

/**
 * Older name of {@link DwEnvProperty}.
 */
public class JaEnvProperty extends DwEnvProperty {
    /**
     * Private constructor: this name only serves to reach the inherited static members.
     */
    private JaEnvProperty() {
    }
}
