/*
 * Spring-managed implementation of the DevAppSecret CRUD contract, in which
 * BaseEntityManagerService supplies the operations and this subclass only names the repository
 * they run against.
 */
package com.drarenor.dap.middleware.iam.service.dev.appscret.impl;

import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.repository.DevAppSecretRepository;
import com.drarenor.dap.middleware.iam.service.dev.appscret.DevAppSecretCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DevAppSecretCrudServiceImpl extends BaseEntityManagerService<DevAppSecret> implements DevAppSecretCrudService {

    @Autowired
    private DevAppSecretRepository devAppSecretRepository;

    @Override
    protected BaseEntityRepository getRepository() {
        return this.devAppSecretRepository;
    }
}
