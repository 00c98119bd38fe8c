/*
 * Reads system parameters through the repository and returns them as whatever type the caller
 * requests. getConfig fetches one entry's value, getConfigValues splits that value on commas, and
 * getConfigs returns the application's entity list. Every cast is unchecked, so a wrong type
 * argument shows up only as a ClassCastException where the caller uses the result.
 */
package com.drarenor.dap.middle.config.service.impl;

import com.drarenor.dap.middle.config.entity.SysParameterConfig;
import com.drarenor.dap.middle.config.repository.SysParameterConfigRepository;
import com.drarenor.dap.middle.config.service.SysParameterConfigService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysParameterConfigServiceImpl implements SysParameterConfigService {
    @Autowired
    private SysParameterConfigRepository sysParameterConfigRepository;

    /**
     * The stored value, null when the parameter is missing.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String app, String id) {
        SysParameterConfig config = sysParameterConfigRepository.getByAppAndId(app, id);

        return config == null ? null : (T) config.getValue();
    }

    /**
     * The comma-separated values stored for the parameter.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getConfigValues(String app, String id) {
        // T is inferred as String here, so a stored value that is not a String throws
        // ClassCastException.
        String value = getConfig(app, id);
        if (value == null || value.isEmpty()) {
            return Collections.emptyList();
        }
        // Example: " a, b ,,c" becomes [a, b, "", c]; inner empty pieces stay, trailing ones are
        // dropped by split.
        return (List<T>) Arrays.stream(value.split(",")).map(String::trim).collect(Collectors.toList());
    }

    /**
     * Every parameter of the application.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getConfigs(String app) {
        return (List<T>) sysParameterConfigRepository.getByApp(app);
    }
}
