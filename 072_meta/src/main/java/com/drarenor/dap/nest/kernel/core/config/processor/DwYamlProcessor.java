package com.drarenor.dap.nest.kernel.core.config.processor;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.MapConfigurationPropertySource;

/**
 * Binds a subtree of the property store (a YAML section) onto an object.
 */
public class DwYamlProcessor {

    private DwYamlProcessor() {
    }

    /**
     * @return the bound object, or null when nothing is set under the prefix
     */
    public static <T> T getConfig(String prefix, Class<T> type) {
        Map<String, Object> properties;
        // Copy under the map's lock, because iterating a synchronized map requires it.
        synchronized (DwProperty.getPropertyMap()) {
            properties = new LinkedHashMap<>(DwProperty.getPropertyMap());
        }
        // Nulls are dropped from the copy only, so keys that are looked up but unset bind nothing.
        properties.values().removeIf(value -> null == value);
        return new Binder(new MapConfigurationPropertySource(properties)).bind(prefix, type).orElse(null);
    }
}
