/*
 * Declares the Dubbo reference to DwDubboDispatcherService under the id
 * "dwDubboDispatcherService", and Spring creates it only when the property dubbo.registry.address
 * is set.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.consumer;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;

import org.apache.dubbo.config.annotation.DubboReference;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * dubbo 消费端配置
 *
 */
@Configuration
@ConditionalOnProperty(prefix = "dubbo.registry", name = "address")
public class DwDubboConsumerConfiguration {

    /**
     * The field is never read here; the annotation exists to register the reference, and its id is
     * the name that DwDubboDispatcherServiceFactoryBean looks up and under which
     * DwDubboDispatcherServicePostPropertyHandler fills in defaults.
     */
    @DubboReference(id = "dwDubboDispatcherService")
    private DwDubboDispatcherService dispatcherService;

}
