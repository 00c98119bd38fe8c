package com.drarenor.dap.middle.config.service.impl;

import com.drarenor.dap.middle.config.repository.SysParameterConfigRepository;
import com.drarenor.dap.middle.config.service.SysParameterConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean that backs SysParameterConfigService wherever that interface is
 * injected.
 */
@Service
public class SysParameterConfigServiceImpl implements SysParameterConfigService {
    /**
     * Spring injects this field, so startup fails if no repository bean exists.
     */
    @Autowired
    private SysParameterConfigRepository sysParameterConfigRepository;

    @Override
    public <T> T getConfig(String app, String id) {
        sysParameterConfigRepository.getByAppAndId(app, id);

        return null;
    }

    @Override
    public <T> List<T> getConfigValues(String app, String id) {
        return null;
    }

    @Override
    public <T> List<T> getConfigs(String app) {
        return null;
    }
}
