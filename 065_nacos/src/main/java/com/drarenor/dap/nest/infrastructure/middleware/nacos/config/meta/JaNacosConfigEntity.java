package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter.JaNacosConfigListener;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Config Entity
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class JaNacosConfigEntity {
    /**
     * 配置 ID
     */
    private String dataId;
    /**
     * 命名空间
     */
    private String namespace;
    /**
     * 分组
     */
    private String group;
    /**
     * 超时时间 default 5 * 1000 = 5s
     */
    @Builder.Default
    private long timeoutMs = 5 * 1000;
    /**
     * 监听器
     */
    private JaNacosConfigListener listener;
}
