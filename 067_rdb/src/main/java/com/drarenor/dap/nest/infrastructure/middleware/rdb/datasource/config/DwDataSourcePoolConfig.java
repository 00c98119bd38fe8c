/*
 * Groups named DwDataSourceConfig entries with an enabled flag that is false until set. The pool
 * map stays null until setPool stores the map as passed.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.datasource.config;

import java.util.Map;

public class DwDataSourcePoolConfig {
    private boolean enabled = false;
    private Map<String, DwDataSourceConfig> pool;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setPool(final Map<String, DwDataSourceConfig> pool) {
        this.pool = pool;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Map<String, DwDataSourceConfig> getPool() {
        return this.pool;
    }
}
