package com.drarenor.dap.nest.kernel.core.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The nest property store: filled from the Spring environment and the config centre, read by every part.
 * Values may be null (a key that was looked up but is not set).
 */
public class DwProperty {

    /**
     * Insertion-ordered and synchronized. Iterating must hold the map's own lock, as
     * DwYamlProcessor does.
     */
    private static final Map<String, Object> PropertyMap = Collections.synchronizedMap(new LinkedHashMap<>());

    protected DwProperty() {
    }

    public static Map<String, Object> getPropertyMap() {
        return PropertyMap;
    }

    public static String get(String key) {
        Object value = PropertyMap.get(key);
        return null == value ? null : value.toString();
    }

    public static String get(String key, String defaultValue) {
        String value = get(key);
        return null == value ? defaultValue : value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = get(key);
        // Non-boolean text such as "yes" reads as false, not as the default.
        return null == value || value.isBlank() ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static Long getLong(String key, long defaultValue) {
        String value = get(key);
        // Non-numeric text throws NumberFormatException; surrounding spaces are trimmed first.
        return null == value || value.isBlank() ? defaultValue : Long.parseLong(value.trim());
    }

    public static Integer getInteger(String key, int defaultValue) {
        String value = get(key);
        return null == value || value.isBlank() ? defaultValue : Integer.parseInt(value.trim());
    }

    public static void put(String key, Object value) {
        // A null value is stored, and get then treats the key as unset.
        PropertyMap.put(key, value);
    }

    public static void putIfAbsent(String key, Object value) {
        PropertyMap.putIfAbsent(key, value);
    }
}
