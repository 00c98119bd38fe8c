package com.drarenor.dap.nest.infrastructure.middleware.nacos.config;

/**
 * Older name of {@link DwNacosConfigService}.
 */
public class JaNacosConfigService extends DwNacosConfigService {
    /**
     * Only the inherited static methods are used through this name, and they share the one client
     * cache.
     */
    private JaNacosConfigService() {
    }
}
