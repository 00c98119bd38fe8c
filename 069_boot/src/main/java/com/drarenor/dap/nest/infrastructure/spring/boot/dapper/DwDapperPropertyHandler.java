/*
 * Pre-property handler that defaults dw.dapper.init to true in the shared property map.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.dapper;

import com.drarenor.dap.nest.kernel.core.config.DwPrePropertyHandler;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;

/**
 * 本地配置默认值填充
 */
public class DwDapperPropertyHandler implements DwPrePropertyHandler {
    @Override
    public void addAndCover() {
        // putIfAbsent keeps any value already loaded, so an explicit false stays false.
        DwProperty.getPropertyMap().putIfAbsent("dw.dapper.init", true);
    }

    @Override
    public int order() {
        return -100;
    }
}
