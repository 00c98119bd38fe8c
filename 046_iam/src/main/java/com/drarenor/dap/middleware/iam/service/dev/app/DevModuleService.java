package com.drarenor.dap.middleware.iam.service.dev.app;

import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;

/**
 * Modify takes the whole VO; deletion goes by the module sid alone.
 */
public interface DevModuleService {

    long addDevModule(DevModuleVO devModuleVO);

    void modifyDevModule(DevModuleVO devModuleVO);

    /**
     * Deletes the module with its actions and their conditions.
     */
    void deleteDevModule(long sid);
}
