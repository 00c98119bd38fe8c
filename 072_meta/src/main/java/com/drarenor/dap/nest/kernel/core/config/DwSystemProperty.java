package com.drarenor.dap.nest.kernel.core.config;

public class DwSystemProperty {

    private DwSystemProperty() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * Sets the system property sysKey from envKey (a system property, the OS environment or the property
     * store), else from the default.
     */
    public static void putByEnv(String sysKey, String envKey, String defaultValue) {
        // defaultValue must not be null when envKey may be unset, because System.setProperty
        // rejects null values.
        System.setProperty(sysKey, DwEnvProperty.get(envKey, defaultValue));
    }
}
