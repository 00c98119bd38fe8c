package com.drarenor.dap.nest.infrastructure.middleware.nacos.config;

import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter.DwNacosConfigDefaultListener;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter.DwNacosConfigYamlListener;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.DwNacosConfigEntity;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.DwNacosConstants;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

/**
 * Reads configs from Nacos, one config client per server and namespace.
 */
public class DwNacosConfigService {

    public static final String DefaultGroup = "DEFAULT_GROUP";

    /**
     * One client for each distinct set of server settings plus namespace, shared by every read and
     * listener that uses them.
     */
    private static final Map<String, ConfigService> configServices = new ConcurrentHashMap<>();

    protected DwNacosConfigService() {
    }

    /**
     * Merges a YAML config of the group DEFAULT_GROUP into the property store and, unless
     * dw.nacos.useListener is false, merges its changes too. Does nothing while Nacos config is off or has
     * no server; a config that cannot be read is logged.
     */
    public static void loadYaml(String dataId, String namespace) {
        Properties properties = DwNacosConfigPropertiesProcessor.getServerAddrProperties();
        // Returns quietly while Nacos config is off or has no server, so callers need no check of
        // their own.
        if (!DwNacosConfigPropertiesProcessor.getEnabled() || null == properties) {
            return;
        }
        try {
            // With dw.nacos.useListener false the listener is null, and read then only fetches the
            // content.
            DwNacosConfigEntity entity = DwNacosConfigEntity.builder().dataId(dataId).namespace(namespace).group(DefaultGroup)
                    .listener(DwProperty.getBoolean(DwNacosConstants.KeyUseListener, true) ? DwNacosConfigDefaultListener.DefaultListener : null)
                    .build();
            // Flattened keys overwrite existing entries of the property store; a missing or blank
            // config adds nothing.
            DwProperty.getPropertyMap().putAll(DwNacosConfigYamlListener.flatten(read(entity, properties)));
        } catch (Exception e) {
            // Also catches the NacosException that read rethrows unchecked.
            DwLog.error("nacos loadYaml {} error", dataId, e);
        }
    }

    /**
     * @return the content of the config (null when there is none), with the entity's listener added
     */
    @SneakyThrows(NacosException.class)
    public static String read(DwNacosConfigEntity entity, Properties serverProperties) {
        ConfigService configService = configService(serverProperties, entity.getNamespace());
        String content = configService.getConfig(entity.getDataId(), entity.getGroup(), entity.getTimeoutMs());
        if (null != entity.getListener()) {
            configService.addListener(entity.getDataId(), entity.getGroup(), entity.getListener());
        }
        return content;
    }

    private static ConfigService configService(Properties serverProperties, String namespace) {
        Properties properties = new Properties();
        // Copies the settings so that adding the namespace leaves the caller's object unchanged.
        properties.putAll(serverProperties);
        // Without a namespace, any namespace already in the server settings stays.
        if (null != namespace) {
            properties.put(PropertyKeyConst.NAMESPACE, namespace);
        }
        // Keyed by the string form of the merged settings. If create throws, nothing is cached and
        // the next call tries again.
        return configServices.computeIfAbsent(properties.toString(), key -> create(properties));
    }

    @SneakyThrows(NacosException.class)
    private static ConfigService create(Properties properties) {
        return ConfigFactory.createConfigService(properties);
    }
}
