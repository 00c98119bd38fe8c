/*
 * Describes one Nacos config to fetch and watch: data id, namespace, group, read timeout and
 * listener, built through Lombok's builder.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.listenter.DwNacosConfigListener;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * @desc Config Entity
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
public class DwNacosConfigEntity {

    private String dataId;
    private String namespace;
    private String group;
    @Builder.Default
    private long timeoutMs = 5000L;
    private DwNacosConfigListener listener;

}
