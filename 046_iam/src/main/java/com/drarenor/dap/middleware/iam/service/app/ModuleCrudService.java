package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

public interface ModuleCrudService extends EntityWithUnionKeyManagerService<Module> {

    /**
     * Single result: a module id is expected to be unique within one appSid.
     */
    Module findByAppSidAndId(long appSid, String id);

    List<Module> findByAppSid(long appSid);
}
