/*
 * Preloads the Nacos connection settings into the shared DwProperty map before the rest of
 * configuration starts. addAndCover sets the project.name system property and copies the Nacos
 * keys from environment variables. It then reads the classpath file nacos/<env>.properties only if
 * no server address exists yet. Last, it mirrors address and credentials onto the
 * spring.cloud.nacos.* keys. Any failure is logged and swallowed, so startup goes on without Nacos
 * settings.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos;

import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.JaNacosConstants;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.JaEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.JaPrePropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.processor.JaPropertiesProcessor;
import com.drarenor.dap.nest.kernel.core.dapper.log.JaLog;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.JaCollectionUtil;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;

import java.util.Properties;

/**
 * 预加载 Nacos 连线配置
 */
public class JaNacosPrePropertyHandler implements JaPrePropertyHandler {
    /**
     * env > local nacos/{$env}.properties
     */
    @Override
    public void addAndCover() {
        try {
            System.setProperty("project.name", JaEnvProperty.getApplicationName());
            loadPropertiesByEnv();
            // Runs after the environment step and only fills in when the address is still empty,
            // so environment variables win over the bundled file.
            loadPropertiesByLocal();
            // Runs last so that it mirrors whichever source supplied the address.
            wrapDiscovery();
        } catch (Throwable e) {
            JaLog.error("nacos config init error", e);
        }
    }

    @Override
    public int order() {
        return -100;
    }

    /**
     * local nacos/{$env}.properties, only when no server address is configured yet
     *
     * @param env optional env name, defaults to the current env
     */
    public static void loadPropertiesByLocal(String... env) {
        // nacos address
        if (DwStringUtil.isEmpty(DwProperty.get(JaNacosConstants.KeyServerAddr))) {
            // Only the first vararg is used; for example, passing "prod" reads
            // nacos/prod.properties, and passing nothing uses the current env.
            String path = String.format("nacos/%s.properties",
                    JaCollectionUtil.isEmpty(env) ? JaEnvProperty.getEnv() : env[0]);
            Properties properties = JaPropertiesProcessor.readByResources(path);
            if (null != properties) {
                // Every entry in the file is copied, replacing any existing value under the same
                // key.
                properties.forEach((key, value) ->
                        DwProperty.getPropertyMap().put(key.toString(), value));
            } else {
                JaLog.warn("nacos loadPropertiesByLocal empty");
            }
        }
    }

    /**
     * get config from env
     */
    public static void loadPropertiesByEnv() {
        // The server address variable acts as the switch: all five keys in KeyArray are copied
        // only when it is set, and System.getenv yields null for any of them that is not set.
        if (DwStringUtil.isSafeNotEmpty(System.getenv(JaNacosConstants.KeyServerAddr))) {
            for (String key : JaNacosConstants.KeyArray) {
                DwProperty.getPropertyMap().put(key, System.getenv(key));
            }
        }
    }

    /**
     * wrap discovery properties when the naming client is present
     * Path : spring.cloud.nacos.*
     */
    private void wrapDiscovery() {
        // Requires both the Nacos naming client on the classpath and a resolved server address;
        // otherwise no spring.cloud.nacos.* keys are written.
        if (JaClassUtil.hasClass("com.alibaba.nacos.api.naming.NamingService") &&
                DwStringUtil.isSafeNotEmpty(DwProperty.get(JaNacosConstants.KeyServerAddr))) {
            // server-addr
            addAndCover("spring.cloud.nacos.server-addr", DwProperty.get(JaNacosConstants.KeyServerAddr));
            // username
            addAndCover("spring.cloud.nacos.username", DwProperty.get(JaNacosConstants.KeyUsername));
            // password
            addAndCover("spring.cloud.nacos.password", DwProperty.get(JaNacosConstants.KeyPassword));
        }
    }
}
