/*
 * Supplies a default YAML listener that merges received config into the shared DwProperty map,
 * then runs business callbacks before global ones.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPropertyListener;

public interface DwNacosConfigDefaultListener {

    DwNacosConfigYamlListener DefaultListener = configInfo -> {
        // putAll overwrites keys that share a name and keeps keys missing from configInfo.
        DwProperty.getPropertyMap().putAll(configInfo);

        // 执行业务回调
        DwPropertyListener.executeBizListener();
        // 执行全局回调
        DwPropertyListener.executeCommonListener();
    };

}
