package com.drarenor.dap.nest.kernel.core.config;

/**
 * The nest's own settings: the keys of {@link DwProperty} under "dw.", named without that prefix.
 */
public class DwConfig {

    private DwConfig() {
    }

    public static String key(String key) {
        // e.g. "web.passPaths" gives "dw.web.passPaths". There is no check, so a key already
        // starting with "dw." gets the prefix twice.
        return "dw." + key;
    }

    public static String get(String key) {
        return DwProperty.get(key(key));
    }

    public static String get(String key, String defaultValue) {
        return DwProperty.get(key(key), defaultValue);
    }

    /**
     * Boxed, but never null here, because DwProperty.getBoolean returns a primitive.
     */
    public static Boolean getBoolean(String key, boolean defaultValue) {
        return DwProperty.getBoolean(key(key), defaultValue);
    }

    public static void put(String key, Object value) {
        DwProperty.put(key(key), value);
    }
}
