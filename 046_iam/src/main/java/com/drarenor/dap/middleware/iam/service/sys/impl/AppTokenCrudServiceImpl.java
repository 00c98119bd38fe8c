package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.iam.entity.AppToken;
import com.drarenor.dap.middleware.iam.repository.AppTokenRepository;
import com.drarenor.dap.middleware.iam.service.sys.AppTokenCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * App tokens keyed by id. All reads and writes come from the base service and go through the
 * repository returned below.
 */
@Service
public class AppTokenCrudServiceImpl extends BaseEntityWithIdManagerService<AppToken> implements AppTokenCrudService {

    @Autowired
    private AppTokenRepository appTokenRepository;

    @Override
    protected AppTokenRepository getRepository() {
        return appTokenRepository;
    }
}
