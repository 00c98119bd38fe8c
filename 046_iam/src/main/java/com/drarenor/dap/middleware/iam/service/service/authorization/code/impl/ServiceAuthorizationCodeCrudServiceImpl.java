/*
 * Supplies the generic base entity service with its repository, so the inherited entity operations
 * work on ServiceAuthorizationCode rows through the injected ServiceAuthorizationCodeRepository.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.code.impl;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationCodeRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * @description: ServiceAuthorizationCode EntityService implementation
 */
@Service
public class ServiceAuthorizationCodeCrudServiceImpl extends BaseEntityManagerService<ServiceAuthorizationCode> implements ServiceAuthorizationCodeCrudService{
/**
 * Spring sets this field after construction, so getRepository returns null until injection
 * completes.
 */
@Autowired
private ServiceAuthorizationCodeRepository serviceAuthorizationCodeRepository;

    /**
     * The base class calls this for every operation, so each inherited method works against this
     * one repository.
     */
    @Override
    protected JpaRepository getRepository() {
        return this.serviceAuthorizationCodeRepository;
    }
}
