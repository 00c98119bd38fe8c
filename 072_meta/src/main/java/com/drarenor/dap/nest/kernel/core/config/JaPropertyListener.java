package com.drarenor.dap.nest.kernel.core.config;

/**
 * Older name of {@link DwPropertyListener}.
 */
public class JaPropertyListener extends DwPropertyListener {
    /**
     * Private constructor: this name only serves to reach the inherited static members.
     */
    private JaPropertyListener() {
    }
}
