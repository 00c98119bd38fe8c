/*
 * Spring-managed implementation of the DevAppToken CRUD contract, in which
 * BaseEntityWithIdManagerService supplies the id-based operations and this subclass only supplies
 * the repository they use.
 */
package com.drarenor.dap.middleware.iam.service.dev.apptoken.impl;

import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.iam.repository.DevAppTokenRepository;
import com.drarenor.dap.middleware.iam.service.dev.apptoken.DevAppTokenCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevAppTokenCrudServiceImpl extends BaseEntityWithIdManagerService<DevAppToken> implements DevAppTokenCrudService {

    @Autowired
    private DevAppTokenRepository devAppTokenRepository;

    @Override
    protected BaseEntityWithIdRepository getRepository() {
        return this.devAppTokenRepository;
    }
}
