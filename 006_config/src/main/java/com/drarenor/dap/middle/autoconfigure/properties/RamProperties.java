package com.drarenor.dap.middle.autoconfigure.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings of the embedded RAM ({@code dap.middleware.ram.*}).
 */
@ConfigurationProperties(prefix = "dap.middleware.ram")
public class RamProperties {

    /**
     * Whether the path check includes the users' function permissions.
     */
    private boolean function;

    /**
     * Defaults to false, so function permissions are left out unless dap.middleware.ram.function
     * is true.
     */
    public boolean isFunction() {
        return function;
    }

    public void setFunction(boolean function) {
        this.function = function;
    }
}
