/*
 * Pushes fixed RabbitMQ settings through addAndCover: correlated publisher confirms, publisher
 * returns with mandatory, a simple listener with manual acknowledgement, and a prefetch of 3.
 * Then, if the Nacos config service class is on the classpath, it loads rabbitmq.yml from the
 * common namespace.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.config;

import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.JaNacosConfigPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.JaNacosConfigService;
import com.drarenor.dap.nest.kernel.core.config.JaCenterPropertyHandler;
import com.drarenor.dap.nest.kernel.core.dapper.log.JaLog;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;

public class JaRabbitMQPropertyHandler implements JaCenterPropertyHandler {

    @Override
    public void addAndCover() {
        // 开启confirm确认
        addAndCover("spring.rabbitmq.publisherConfirmType", "correlated");
        // 开启return回调
        addAndCover("spring.rabbitmq.publisherReturns", true);
        // 开启mandatory
        addAndCover("spring.rabbitmq.template.mandatory", true);
        addAndCover("spring.rabbitmq.listener.type", "simple");
        // 手动ack
        addAndCover("spring.rabbitmq.listener.simple.acknowledgeMode", "manual");
        // 限流
        addAndCover("spring.rabbitmq.listener.simple.prefetch", 3);

        // The class check lets this handler run without the Nacos module present. Any error while
        // loading is logged and swallowed, so startup carries on with the settings above.
        if (JaClassUtil.hasClass("com.drarenor.dap.nest.infrastructure.middleware.nacos.config.JaNacosConfigService")) {
            try {
                JaNacosConfigService.loadYaml("rabbitmq.yml", JaNacosConfigPropertiesProcessor.getNameSpaceCommon());
            } catch (Throwable e) {
                JaLog.error("rabbitmq nacos read error", e);
            }
        }
    }

    @Override
    public int order() {
        return -10;
    }
}
