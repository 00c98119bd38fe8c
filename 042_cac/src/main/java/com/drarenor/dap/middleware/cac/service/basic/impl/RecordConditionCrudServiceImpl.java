package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.RecordCondition;
import com.drarenor.dap.middleware.cac.repository.RecordConditionRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordConditionCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Plain store of record conditions.
 */
@Service
public class RecordConditionCrudServiceImpl extends BaseEntityManagerService<RecordCondition> implements RecordConditionCrudService {

    @Autowired
    private RecordConditionRepository repository;

    /**
     * Built on BaseEntityManagerService, not BaseHashManagerService. No hash key is defined, and
     * reads are not hash-checked.
     */
    @Override
    protected RecordConditionRepository getRepository() {
        return repository;
    }
}
