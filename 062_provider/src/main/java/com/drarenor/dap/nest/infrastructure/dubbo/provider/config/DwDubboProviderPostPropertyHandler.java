/*
 * Fills in default Dubbo provider settings in the shared property map. Because it uses
 * putIfAbsent, any value already configured is kept.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider.config;

import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

import java.util.Map;

public class DwDubboProviderPostPropertyHandler implements DwPostPropertyHandler {
    @Override
    public void addAndCover() {
        Map<String, Object> propertyMap = DwProperty.getPropertyMap();
        propertyMap.putIfAbsent("dubbo.registry.registerMode", "interface");
        propertyMap.putIfAbsent("dubbo.protocol.name", "tri");
        propertyMap.putIfAbsent("dubbo.protocol.port", "50051");
        // This value is an Integer, unlike the string values above it: 120000 ms, which is two
        // minutes.
        propertyMap.putIfAbsent("dubbo.provider.timeout", 120000);
    }

}
