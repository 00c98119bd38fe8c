/*
 * Moves the route key between a string map and a DwLoadBalanceContextEntity: inherit reads it from
 * the map, and transmit writes it back under the camel-case key only.
 */
package com.drarenor.dap.nest.infrastructure.common.loadbalancer;

import com.drarenor.dap.nest.kernel.core.context.DwMapContextLink;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;

import java.util.Map;

public class LoadBalanceContextLink implements DwMapContextLink<DwLoadBalanceContextEntity> {

    @Override
    public void inherit(Map<String, String> source, final DwLoadBalanceContextEntity target) {
        String routerKey = source.get(DwLoadBalanceContextEntity.HeaderRouteKey);
        // Falls back to the lower-case key when the camel-case lookup gives nothing; whatever the
        // second lookup returns, even null, replaces the target's route key.
        if (DwStringUtil.isSafeEmpty(routerKey)) {
            routerKey = source.get(DwLoadBalanceContextEntity.HeaderRouteKeyLowerCase);
        }
        target.setRouteKey(routerKey);
    }

    @Override
    public void transmit(DwLoadBalanceContextEntity source, Map<String, String> target) {
        transmit(target, DwLoadBalanceContextEntity.HeaderRouteKey, source.getRouteKey());
    }
}
