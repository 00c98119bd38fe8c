package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.RecordAction;
import com.drarenor.dap.middleware.cac.repository.RecordActionRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordActionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Plain store of record actions.
 */
@Service
public class RecordActionCrudServiceImpl extends BaseEntityManagerService<RecordAction> implements RecordActionCrudService {

    @Autowired
    private RecordActionRepository repository;

    /**
     * Built on BaseEntityManagerService, not BaseHashManagerService. No hash key is defined, and
     * reads are not hash-checked.
     */
    @Override
    protected RecordActionRepository getRepository() {
        return repository;
    }
}
