package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.DevModule;
import com.drarenor.dap.middleware.iam.repository.DevModuleRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevModuleCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<DevModule> implements DevModuleCrudService {

    @Autowired
    private DevModuleRepository devModuleRepository;

    /**
     * A module is unique by its id within an app. The key order (id, devAppSid) is the order in
     * which existsByUnionKey and findByUnionKey take their arguments.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(DevModule.class).add("id").add("devAppSid");
    }

    @Override
    protected DevModuleRepository getRepository() {
        return devModuleRepository;
    }
}
