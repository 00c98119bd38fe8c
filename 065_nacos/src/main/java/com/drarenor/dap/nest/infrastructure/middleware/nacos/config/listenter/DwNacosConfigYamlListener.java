package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.config.YamlMapFactoryBean;
import org.springframework.beans.factory.config.YamlProcessor;
import org.springframework.core.io.ByteArrayResource;

/**
 * A listener of a YAML config: gets the config as flat "a.b.c" keys.
 */
@FunctionalInterface
public interface DwNacosConfigYamlListener extends DwNacosConfigListener {

    void receiveConfigInfo(Map<String, Object> configInfo);

    @Override
    default void receiveConfigInfo(String configInfo) {
        // Uses the same flattening as loadYaml, so a change arrives with the same keys as the
        // first load.
        receiveConfigInfo(flatten(configInfo));
    }

    static Map<String, Object> flatten(String yaml) {
        // Null or blank content gives an empty map without parsing.
        if (null == yaml || yaml.isBlank()) {
            return new LinkedHashMap<>();
        }
        YamlMapFactoryBean factory = new YamlMapFactoryBean();
        factory.setResources(new ByteArrayResource(yaml.getBytes(StandardCharsets.UTF_8)));
        // Nested keys are joined with dots: "a: {b: 1}" becomes "a.b" = 1.
        return new Flattener().flatten(factory.getObject());
    }

    /**
     * A subclass only to reach YamlProcessor's protected getFlattenedMap.
     */
    class Flattener extends YamlProcessor {
        Map<String, Object> flatten(Map<String, Object> source) {
            return getFlattenedMap(source);
        }
    }
}
