/*
 * Binds the generic entity CRUD base class to ServiceAuthorizationRecord by supplying its Spring
 * Data repository; this class adds no record operations of its own beyond that hook.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.record.impl;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationRecordRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * 服务代理授权记录crud
 *
 */
@Service
public class ServiceAuthorizationRecordCrudServiceImpl  extends BaseEntityManagerService<ServiceAuthorizationRecord> implements ServiceAuthorizationRecordCrudService {

    /**
     * Holds the injected ServiceAuthorizationRecordRepository despite its name; it is the
     * repository getRepository hands back.
     */
    @Autowired
    private ServiceAuthorizationRecordRepository serviceAuthorizationCodeRepository;

    /**
     * Returns the raw JpaRepository type, so this override exposes no generic entity or id type to
     * the base class.
     */
    @Override
    protected JpaRepository getRepository() {
        return serviceAuthorizationCodeRepository;
    }
}
