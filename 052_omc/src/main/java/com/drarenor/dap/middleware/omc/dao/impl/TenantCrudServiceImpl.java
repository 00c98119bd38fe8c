/*
 * Exposes CRUD for Tenant entities identified by a single id. It reuses
 * BaseEntityWithIdManagerService and supplies only the Spring-injected TenantRepository.
 */
package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.TenantCrudService;
import com.drarenor.dap.middleware.omc.entity.Tenant;
import com.drarenor.dap.middleware.omc.repository.TenantRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantCrudServiceImpl extends BaseEntityWithIdManagerService<Tenant> implements TenantCrudService {

    @Autowired
    private TenantRepository tenantRepository;

    /**
     * The narrowed return type gives typed access to TenantRepository without a cast.
     */
    @Override
    protected TenantRepository getRepository() {
        return tenantRepository;
    }

}
