package com.drarenor.dap.nest.infrastructure.middleware.nacos.discovery;

import com.alibaba.cloud.nacos.NacosDiscoveryProperties;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.client.discovery.event.InstanceRegisteredEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;

/**
 * Once the instance is registered with Nacos, hands the application's discovery settings and naming
 * service to {@link DwNamingService} (before the snowflake worker id is chosen from them), and registers
 * the instance under the extra service names of dw.nacos.discovery.services.
 */
@Component
@Order(-1)
@ConditionalOnClass(name = "com.alibaba.cloud.nacos.NacosDiscoveryProperties")
public class DwNacosDiscoveryListener implements ApplicationListener<InstanceRegisteredEvent<?>> {

    @Override
    public void onApplicationEvent(@NonNull InstanceRegisteredEvent<?> event) {
        // @Order(-1) runs this before listeners of the same event with a higher order value.
        // Without the Nacos discovery bean nothing is handed over.
        NacosDiscoveryProperties properties = DwSpringBeanUtil.getBean(NacosDiscoveryProperties.class);
        if (null == properties) {
            return;
        }
        // Kept in this order: settings, then naming service, then the extra registrations.
        DwNacosDiscoveryPropertiesProcessor.setNacosDiscoveryProperties(properties);
        DwNamingService.setNamingService(DwNamingService.getNamingServiceByNacosServiceManager());
        DwNamingService.registerInstancesByCurrentInstance();
    }
}
