package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import java.util.Map;

/**
 * A listener of a YAML config: gets the config as flat "a.b.c" keys.
 */
@FunctionalInterface
public interface JaNacosConfigYamlListener extends JaNacosConfigListener {

    void receiveConfigInfo(Map<String, Object> configInfo);

    @Override
    default void receiveConfigInfo(String configInfo) {
        // Shares the Dw flattening, so both listener types get identical keys.
        receiveConfigInfo(DwNacosConfigYamlListener.flatten(configInfo));
    }
}
