/*
 * Builds the connection Properties for a Nacos config client from the shared DwProperty values,
 * and exposes the namespace and enable-flag lookups. The no-argument getServerAddrProperties
 * caches a server entity on its first call. Later changes to the address or credentials properties
 * are therefore not seen. getEntity returns null until that first call.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config;

import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.JaNacosConfigServerEntity;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.JaNacosConstants;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.util.Properties;

public class JaNacosConfigPropertiesProcessor {
    private JaNacosConfigPropertiesProcessor() {
    }

    /**
     * cached server entity, built lazily from properties
     */
    private static JaNacosConfigServerEntity entity;

    public static JaNacosConfigServerEntity getEntity() {
        return entity;
    }

    public static String getNameSpaceApplication() {
        return DwProperty.get(JaNacosConstants.KeyNameSpaceApplication);
    }

    public static String getNameSpaceCommon() {
        return DwProperty.get(JaNacosConstants.KeyNameSpaceCommon);
    }

    public static boolean getEnabled() {
        // A missing key means enabled.
        return DwProperty.getBoolean(JaNacosConstants.KeyConfigEnabled, true);
    }

    /**
     * 回传完整的server地址与验证帐号密码的配置
     *
     * @return null when no server address is set
     */
    public static Properties getServerAddrProperties(JaNacosConfigServerEntity entity) {
        Properties properties = new Properties();
        //server-addr, = IP:port
        if (DwStringUtil.isEmpty(entity.getServerAddr())) {
            // Returns null rather than an empty Properties, so callers must check for null before
            // building a client.
            return null;
        }
        properties.put("serverAddr", entity.getServerAddr());
        // username(id)
        if (DwStringUtil.isSafeNotEmpty(entity.getUsername())) {
            // Empty credentials are left out, so the client gets no username or password entries
            // at all.
            properties.put("username", entity.getUsername());
        }
        // password
        if (DwStringUtil.isSafeNotEmpty(entity.getPassword())) {
            properties.put("password", entity.getPassword());
        }
        return properties;
    }

    /**
     * 回传完整的server地址与验证帐号密码的配置
     *
     * @return null when no server address is set
     */
    public static Properties getServerAddrProperties() {
        if (null != entity) {
            return getServerAddrProperties(entity);
        }
        // The first call snapshots the current property values; every later call reuses this
        // entity.
        entity = new JaNacosConfigServerEntity();
        entity.setServerAddr(DwProperty.get(JaNacosConstants.KeyServerAddr));
        entity.setUsername(DwProperty.get(JaNacosConstants.KeyUsername));
        entity.setPassword(DwProperty.get(JaNacosConstants.KeyPassword));
        return getServerAddrProperties(entity);
    }
}
