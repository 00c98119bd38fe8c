package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;

public interface ModuleService {

    long addModule(ModuleVO moduleVO);

    void modifyModule(ModuleVO moduleVO);

    /**
     * Needs tenant, app and module sids, while modifyModule takes only the VO.
     */
    void disModule(long tenantSid, long appSid, long moduleSid);
}
