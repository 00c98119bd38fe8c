package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.RecordModule;
import com.drarenor.dap.middleware.cac.repository.RecordModuleRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordModuleCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Plain store of record modules.
 */
@Service
public class RecordModuleCrudServiceImpl extends BaseEntityManagerService<RecordModule> implements RecordModuleCrudService {

    @Autowired
    private RecordModuleRepository repository;

    /**
     * The base class stores and loads record modules through the repository returned here.
     */
    @Override
    protected RecordModuleRepository getRepository() {
        return repository;
    }
}
