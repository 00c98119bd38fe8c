/*
 * Runs while Spring Boot prepares the environment and drives the whole property pipeline. It
 * publishes the environment to static helpers and loads local configuration, then runs the
 * environment, pre, optional config-center and post handler groups in that order. Next it makes
 * the resulting env value the active profile and passes the environment to
 * DwSpringPropertyProcessor under the name nestProperties. Finally it fires the common and
 * business listeners and outputs the final configuration.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.core.config;

import com.drarenor.dap.nest.infrastructure.spring.boot.util.DwSpringBootUtil;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringCloudFix;
import com.drarenor.dap.nest.kernel.core.config.DwCenterPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.DwEnvPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwPrePropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.meta.adapter.DwSpringPropertyAdapter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * 加载配置内部接口
 */
public class DwEnvironmentPostProcessor implements EnvironmentPostProcessor, Ordered {
    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // In a cloud container the method returns at once, so this call sets up none of the static
        // hooks, handlers or listeners below.
        if (DwSpringCloudFix.isCloudContainer()) {
            return;
        }
        //设置环境变量上下文
        DwSpringBootUtil.setEnvironment(environment);
        //设置环境参数处理器
        DwSpringPropertyAdapter.setEnvironmentHandler(key -> environment.getProperty(key));
        //加载配置项
        DwSpringPropertyProcessor.loadLocalConfig(environment);
        //加载环境参数处理接口
        DwPropertyHandler.Processor.loadJaPropertyHandler(DwEnvPropertyHandler.class);
        //加载配置相处处理接口
        DwPropertyHandler.Processor.loadJaPropertyHandler(DwPrePropertyHandler.class);
        //是否加载远程配置
        if (DwEnvProperty.useCenter() && !DwEnvProperty.priorityCenter()) {
            // Without priorityCenter, the center handlers run before local config is loaded a
            // second time. With it, they run after that reload, so the flag changes only this
            // relative order.
            DwPropertyHandler.Processor.loadJaPropertyHandler(DwCenterPropertyHandler.class);
        }
        //加载本地配置项
        DwSpringPropertyProcessor.loadLocalConfig(environment);
        //判断优先级
        if (DwEnvProperty.useCenter() && DwEnvProperty.priorityCenter()) {
            DwPropertyHandler.Processor.loadJaPropertyHandler(DwCenterPropertyHandler.class);
        }
        //加载扫尾处理器
        DwPropertyHandler.Processor.loadJaPropertyHandler(DwPostPropertyHandler.class);
        //检测环境参数
        final String env = DwEnvProperty.getEnv();
        if (DwStringUtil.isNotEmpty(env)) {
            // setActiveProfiles replaces any profiles already active with this single value. An
            // empty or missing env leaves the profiles unchanged.
            environment.setActiveProfiles(env);
        }
        //特定应用处理
        DwSpringPropertyProcessor.setEnvironment(environment, "nestProperties");

        //处理监听配置信息
        DwPropertyListener.executeCommonListener();
        // Business listeners run only after the common listeners have finished.
        DwPropertyListener.executeBizListener();

        //输出最终配置项

        DwSpringPropertyProcessor.outputFinalConfig(environment);
    }

    @Override
    public int getOrder() {
        // Order 0 among environment post-processors; processors with lower values run earlier.
        return 0;
    }
}
