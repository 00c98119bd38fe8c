/*
 * Keeps one process-wide NacosDiscoveryProperties, stored through the setter. From it,
 * createByCurrent derives per-service variants so DwNamingService can register more service names
 * with the same address, group and metadata.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.drarenor.dap.nest.kernel.core.util.reflect.bean.copy.JaBeanCopy;

public class DwNacosDiscoveryPropertiesProcessor {

    /**
     * Null until setNamingService's counterpart here, setNacosDiscoveryProperties, is called;
     * createByCurrent depends on it.
     */
    private static NacosDiscoveryProperties nacosDiscoveryProperties;

    private DwNacosDiscoveryPropertiesProcessor() {}

    public static NacosDiscoveryProperties getNacosDiscoveryProperties() {
        return DwNacosDiscoveryPropertiesProcessor.nacosDiscoveryProperties;
    }

    public static void setNacosDiscoveryProperties(NacosDiscoveryProperties nacosDiscoveryProperties) {
        DwNacosDiscoveryPropertiesProcessor.nacosDiscoveryProperties = nacosDiscoveryProperties;
    }

    /**
     * get NacosDiscoveryProperties by current
     */
    public static NacosDiscoveryProperties createByCurrent(final String service) {
        NacosDiscoveryProperties bean = DwNacosDiscoveryPropertiesProcessor.getNacosDiscoveryProperties();
        // Nothing stored yet means null is returned unchanged to the caller.
        if (null == bean) { return bean; }
        // The service name is set on the JaBeanCopy.cpDeep result rather than on the stored bean.
        NacosDiscoveryProperties nacosDiscoveryProperties = JaBeanCopy.cpDeep(bean, NacosDiscoveryProperties.class);
        nacosDiscoveryProperties.setService(service);
        return nacosDiscoveryProperties;
    }

}
