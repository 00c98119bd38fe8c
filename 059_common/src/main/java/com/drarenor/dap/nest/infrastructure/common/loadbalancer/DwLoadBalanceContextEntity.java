/*
 * Holds a route key and its source; the two constants are the camel-case and lower-case map keys
 * the route key is read under.
 */
package com.drarenor.dap.nest.infrastructure.common.loadbalancer;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DwLoadBalanceContextEntity {

    /**
     * Map key
     */
    public static final String HeaderRouteKey = "routeKey";
    public static final String HeaderRouteKeyLowerCase = "routekey";

    /**
     * 路由 Key
     */
    private String routeKey;
    /**
     * 负载均衡来源
     */
    private String source;

}
