package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.RecordSource;
import com.drarenor.dap.middleware.cac.repository.RecordSourceRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordSourceCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Plain store of record source names.
 */
@Service
public class RecordSourceCrudServiceImpl extends BaseEntityManagerService<RecordSource> implements RecordSourceCrudService {

    @Autowired
    private RecordSourceRepository repository;

    /**
     * The base class stores and loads record source names through the repository returned here.
     */
    @Override
    protected RecordSourceRepository getRepository() {
        return repository;
    }
}
