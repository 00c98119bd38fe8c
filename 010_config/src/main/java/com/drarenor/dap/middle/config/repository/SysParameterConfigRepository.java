/*
 * Repository for system parameter entities with Long keys, adding lookups by application alone or
 * by application plus string id.
 */
package com.drarenor.dap.middle.config.repository;

import com.drarenor.dap.middle.config.entity.SysParameterConfig;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface SysParameterConfigRepository extends BaseEntityRepository<SysParameterConfig, Long> {
    /**
     * The service treats a null result as a missing parameter.
     */
    SysParameterConfig getByAppAndId(String app, String id);

    List<SysParameterConfig> getByApp(String app);
}
