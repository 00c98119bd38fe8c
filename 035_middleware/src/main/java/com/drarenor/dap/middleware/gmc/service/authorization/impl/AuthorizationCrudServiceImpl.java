package com.drarenor.dap.middleware.gmc.service.authorization.impl;

import com.drarenor.dap.middleware.gmc.entity.Authorization;
import com.drarenor.dap.middleware.gmc.repository.AuthorizationRepository;
import com.drarenor.dap.middleware.gmc.service.authorization.AuthorizationCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

/**
 * Generic create, find, update and delete for authorizations, run through the base class.
 */
@Service
public class AuthorizationCrudServiceImpl extends BaseEntityManagerService<Authorization> implements AuthorizationCrudService {

    @Autowired
    private AuthorizationRepository authorizationRepository;

    @Override
    protected JpaRepository getRepository() {
        return authorizationRepository;
    }
}
