package com.drarenor.dap.middleware.iam.service.dev.app.impl;

import com.drarenor.dap.middleware.iam.entity.DevAction;
import com.drarenor.dap.middleware.iam.repository.DevActionRepository;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Entity manager for DevAction, bound to DevActionRepository, with a lookup by module and id.
 */
@Service
public class DevActionCrudServiceImpl extends BaseEntityManagerService<DevAction> implements DevActionCrudService {

    @Autowired
    private DevActionRepository devActionRepository;

    @Override
    protected DevActionRepository getRepository() {
        return devActionRepository;
    }

    /**
     * Returns null when the module has no action with that id; addDevAction relies on this to
     * reject duplicates.
     */
    @Override
    public DevAction findByDevModuleSidAndId(long devModuleSid, String id) {
        return devActionRepository.findByDevModuleSidAndId(devModuleSid, id);
    }
}
