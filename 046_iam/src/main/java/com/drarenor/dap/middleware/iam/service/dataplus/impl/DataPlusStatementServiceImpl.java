/*
 * Plugs DataPlusStatementRepository into BaseEntityManagerService through getRepository, so the
 * inherited entity operations act on DataPlusStatement rows; DataPlusPolicyServiceImpl reaches it
 * through DataPlusStatementCrudService for its batch inserts.
 */
package com.drarenor.dap.middleware.iam.service.dataplus.impl;

import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.iam.repository.DataPlusStatementRepository;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusStatementCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataPlusStatementServiceImpl extends BaseEntityManagerService<DataPlusStatement> implements DataPlusStatementCrudService {
    @Autowired
    private DataPlusStatementRepository dataPlusStatementRepository;

    @Override
    protected DataPlusStatementRepository getRepository() {
        return dataPlusStatementRepository;
    }
}
