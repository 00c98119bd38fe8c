/*
 * Reads system parameters for an application: one value, its comma-separated pieces, or every
 * entry.
 */
package com.drarenor.dap.middle.config.service;

import java.util.List;

public interface SysParameterConfigService {
    <T> T getConfig(String app, String id);

    <T> List<T> getConfigValues(String app, String id);

    <T> List<T> getConfigs(String app);
}
