/*
 * Builds Nacos client connection Properties from the server address and optional username and
 * password read through DwProperty, and exposes the namespace keys and enabled flag. The no-arg
 * getServerAddrProperties fills a static server entity on its first call and reuses it on every
 * later call, so the property values are read only once.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config;

import com.alibaba.nacos.api.PropertyKeyConst;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.DwNacosConfigServerEntity;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.DwNacosConstants;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.util.Properties;

public class DwNacosConfigPropertiesProcessor {

    /**
     * Cached server settings. Null until the no-arg getServerAddrProperties first runs, and never
     * reset after that.
     */
    private static DwNacosConfigServerEntity entity;

    private DwNacosConfigPropertiesProcessor() {}

    public static DwNacosConfigServerEntity getEntity() {
        return DwNacosConfigPropertiesProcessor.entity;
    }

    public static String getNameSpaceApplication() {
        return DwProperty.get(DwNacosConstants.KeyNameSpaceApplication);
    }

    public static String getNameSpaceCommon() {
        return DwProperty.get(DwNacosConstants.KeyNameSpaceCommon);
    }

    public static boolean getEnabled() {
        // Passes true as the default, so config loading counts as enabled unless the key says
        // otherwise.
        return DwProperty.getBoolean(DwNacosConstants.KeyConfigEnabled, true);
    }

    /**
     * Returns null rather than an empty Properties when the address is empty, so callers must
     * check for null. Credentials are added only when DwStringUtil.isSafeNotEmpty accepts them.
     */
    public static Properties getServerAddrProperties(final DwNacosConfigServerEntity entity) {
        Properties properties = new Properties();
        if (DwStringUtil.isEmpty(entity.getServerAddr())) {
            return null;
        }

        properties.put(PropertyKeyConst.SERVER_ADDR, entity.getServerAddr());
        if (DwStringUtil.isSafeNotEmpty(entity.getUsername())) { properties.put(PropertyKeyConst.USERNAME, entity.getUsername()); }
        if (DwStringUtil.isSafeNotEmpty(entity.getPassword())) { properties.put(PropertyKeyConst.PASSWORD, entity.getPassword()); }

        return properties;
    }

    public static Properties getServerAddrProperties() {
        if (null != DwNacosConfigPropertiesProcessor.entity) {
            return getServerAddrProperties(DwNacosConfigPropertiesProcessor.entity);
        }
        // The entity is cached even when the address read here is empty. Later calls therefore
        // keep returning null and do not pick up a newer property value.
        DwNacosConfigPropertiesProcessor.entity = new DwNacosConfigServerEntity();
        DwNacosConfigPropertiesProcessor.entity.setServerAddr(DwProperty.get(DwNacosConstants.KeyServerAddr));
        DwNacosConfigPropertiesProcessor.entity.setUsername(DwProperty.get(DwNacosConstants.KeyUsername));
        DwNacosConfigPropertiesProcessor.entity.setPassword(DwProperty.get(DwNacosConstants.KeyPassword));

        return getServerAddrProperties(DwNacosConfigPropertiesProcessor.entity);
    }

}
