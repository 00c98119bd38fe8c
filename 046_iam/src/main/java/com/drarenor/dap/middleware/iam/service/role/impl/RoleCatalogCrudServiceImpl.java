package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.repository.RoleCatalogRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithPartitionManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleCatalogCrudServiceImpl extends BaseEntityWithPartitionManagerService<RoleCatalog> implements RoleCatalogCrudService {

    @Autowired
    private RoleCatalogRepository roleCatalogRepository;

    /**
     * The base service runs its generic create, update and disable calls through this repository.
     */
    @Override
    protected RoleCatalogRepository getRepository() {
        return roleCatalogRepository;
    }

    @Override
    public RoleCatalog findByTenantSidAndId(long tenantSid, String id) {
        return roleCatalogRepository.findByTenantSidAndId(tenantSid, id);
    }

    @Override
    public RoleCatalog findByTenantSidAndSid(long tenantSid, long sid) {
        return roleCatalogRepository.findByTenantSidAndSid(tenantSid, sid);
    }

    @Override
    public long getSidByTenantAndId(long tenantSid, String id) {
        RoleCatalog catalog = roleCatalogRepository.findByTenantSidAndId(tenantSid, id);
        // 0 means the tenant has no catalog with that id. modifyRoleCatalog uses a sid only when
        // it is above 0.
        return catalog == null ? 0L : catalog.getSid();
    }
}
