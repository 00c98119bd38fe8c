package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

import java.util.List;

public interface SysCrudService extends EntityWithIdManagerService<Sys> {

    /**
     * Fetches the apps for several ids in one call.
     */
    List<Sys> findByIdIn(List<String> ids);
}
