/*
 * Spring service that gives the shared base entity manager its credential repository and adds a
 * dev-key lookup. The base class reaches storage through getRepository, so that override wires the
 * inherited CRUD calls. findByDevKey passes the key straight to the repository and returns its
 * result unchanged.
 */
package com.drarenor.dap.middleware.iam.service.servicer.impl;

import com.drarenor.dap.middleware.iam.entity.IsvCredential;
import com.drarenor.dap.middleware.iam.repository.IsvCredentialRepository;
import com.drarenor.dap.middleware.iam.service.servicer.IsvCredentialCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IsvCredentialCrudServiceImpl extends BaseEntityManagerService<IsvCredential>
        implements IsvCredentialCrudService {
    @Autowired
    private IsvCredentialRepository isvCredentialRepository;

    @Override
    protected IsvCredentialRepository getRepository() {
        return this.isvCredentialRepository;
    }

    @Override
    public IsvCredential findByDevKey(String devKey) {
        return isvCredentialRepository.findByDevKey(devKey);
    }
}
