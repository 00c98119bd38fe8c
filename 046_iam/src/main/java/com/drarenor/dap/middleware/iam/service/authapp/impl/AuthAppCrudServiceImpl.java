/*
 * Spring service that gives AuthApp CRUD by plugging AuthAppRepository into
 * BaseEntityManagerService. Each custom lookup or delete is passed straight to that repository.
 */
package com.drarenor.dap.middleware.iam.service.authapp.impl;

import com.drarenor.dap.middleware.iam.entity.AuthApp;
import com.drarenor.dap.middleware.iam.repository.AuthAppRepository;
import com.drarenor.dap.middleware.iam.service.authapp.AuthAppCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class AuthAppCrudServiceImpl extends BaseEntityManagerService<AuthApp> implements AuthAppCrudService {

    @Autowired
    private AuthAppRepository authAppRepository;

    @Override
    protected JpaRepository getRepository() {
        return authAppRepository;
    }

    @Override
    public AuthApp findBySidAndTenantSid(Long sid, Long tenantSid) {
        // Pure delegation; no caching or validation is added in this layer.
        return authAppRepository.findBySidAndTenantSid(sid, tenantSid);
    }

    @Override
    public void deleteBySidAndTenantSid(Long sid, Long tenantSid) {
        authAppRepository.deleteBySidAndTenantSid(sid, tenantSid);
    }

    @Override
    public AuthApp findBySysIdAndTypeAndTenantSid(String sysId, String type, Long tenantSid) {
        return authAppRepository.findBySysIdAndTypeAndTenantSid(sysId, type, tenantSid);
    }
}
