package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.JaPropertyListener;

/**
 * 监听
 */
public interface JaNacosConfigDefaultListener {
    /**
     * 监听  1.单一 data id 2.yaml
     */
    JaNacosConfigYamlListener DefaultListener = configInfo -> {
        // 1.merge into global properties
        DwProperty.getPropertyMap().putAll(configInfo);
        // 2.biz listeners
        JaPropertyListener.executeBizListener();
        // 3.common listeners
        JaPropertyListener.executeCommonListener();
    };
}
