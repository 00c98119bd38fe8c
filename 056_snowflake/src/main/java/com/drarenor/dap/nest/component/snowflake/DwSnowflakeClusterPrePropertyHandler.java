/*
 * Supplies default settings that switch on the snowflake ID cluster option and the Redis lock
 * option in the shared property map.
 */
package com.drarenor.dap.nest.component.snowflake;

import com.drarenor.dap.nest.kernel.core.config.DwPrePropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

public class DwSnowflakeClusterPrePropertyHandler implements DwPrePropertyHandler {

    @Override
    public void addAndCover() {
        // putIfAbsent keeps any value already in the map, so an explicit false stays false.
        DwProperty.getPropertyMap().putIfAbsent("dw.id.snowflake.cluster.enabled", true);
        DwProperty.getPropertyMap().putIfAbsent("dw.redis.lock.enabled", true);
    }

}
