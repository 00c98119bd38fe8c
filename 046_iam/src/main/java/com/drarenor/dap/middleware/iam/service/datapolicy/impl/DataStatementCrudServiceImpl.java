package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.repository.DataStatementRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataStatementCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataStatementCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<DataStatement> implements DataStatementCrudService {

    @Autowired
    private DataStatementRepository dataStatementRepository;

    @Override
    protected UnionKey createUnionKey() {
        // Statements match on policySid and actionSid together: one statement per action within a
        // policy.
        return UnionKey.create().apply(DataStatement.class).add("policySid").add("actionSid");
    }

    @Override
    protected DataStatementRepository getRepository() {
        return dataStatementRepository;
    }
}
