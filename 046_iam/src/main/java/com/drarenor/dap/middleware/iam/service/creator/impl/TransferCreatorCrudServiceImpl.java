/*
 * Spring bean that gives transfer-creator applications the shared base entity-manager behaviour;
 * its only specific part is handing the base class the repository it works against.
 */
package com.drarenor.dap.middleware.iam.service.creator.impl;

import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import com.drarenor.dap.middleware.iam.repository.TransferCreatorRepository;
import com.drarenor.dap.middleware.iam.service.creator.TransferCreatorCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransferCreatorCrudServiceImpl extends BaseEntityManagerService<TransferCreatorApplication> implements TransferCreatorCrudService {

    @Autowired
    private TransferCreatorRepository transferCreatorRepository;

    /**
     * Overridden hook through which the base class reaches the injected transfer-creator
     * repository.
     */
    @Override
    protected TransferCreatorRepository getRepository() {
        return transferCreatorRepository;
    }

}
