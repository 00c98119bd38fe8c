package com.drarenor.dap.middleware.cac.service.basic.impl;

import com.drarenor.dap.middleware.cac.entity.RecordApi;
import com.drarenor.dap.middleware.cac.repository.RecordApiRepository;
import com.drarenor.dap.middleware.cac.service.basic.RecordApiCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Plain store of record APIs.
 */
@Service
public class RecordApiCrudServiceImpl extends BaseEntityManagerService<RecordApi> implements RecordApiCrudService {

    @Autowired
    private RecordApiRepository repository;

    /**
     * Built on BaseEntityManagerService, so no hash key is defined and reads are not hash-checked.
     */
    @Override
    protected RecordApiRepository getRepository() {
        return repository;
    }
}
