/*
 * Holds the routing entry's three maps, deserialized from JSON; Lombok @Data provides the
 * accessors.
 */
package com.drarenor.dap.nest.loadbalancer.po;

import java.util.Map;

import lombok.Data;

@Data
@SuppressWarnings({"every", "checkstyle.every"})
public class NacosRouterPo {
    private Map<String,String> active;
    private Map<String,Map<String,String>> tenantregion;
    private Map<String,String> tenantversion;
}
