package com.drarenor.dap.nest.infrastructure.loadbalancer.config;

import com.drarenor.dap.nest.infrastructure.loadbalancer.constant.DWLoadbalancerConstant;
import com.drarenor.dap.nest.kernel.core.config.DwPrePropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

/**
 * Gives the load-balanced (Feign) calls the hint "feign", the client type under which the Nacos and
 * Apollo routing configurations register their filters and which {@link DWRoundRobinLoadBalancer}
 * reads; a hint the application sets stays.
 */
public class DWLoadBalancerHintPrePropertyHandler implements DwPrePropertyHandler {

    @Override
    public void addAndCover() {
        // putIfAbsent keeps a hint already in the property map, so an application's own value wins
        // over feign.
        DwProperty.getPropertyMap().putIfAbsent("spring.cloud.loadbalancer.hint.default", DWLoadbalancerConstant.RPC_OPENFEIGN);
    }
}
