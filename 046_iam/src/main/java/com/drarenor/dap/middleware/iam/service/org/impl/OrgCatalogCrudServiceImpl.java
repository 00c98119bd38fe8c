package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithTenantManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgCatalogCrudServiceImpl extends BaseEntityWithTenantManagerService<OrgCatalog> implements OrgCatalogCrudService {

    @Autowired
    private OrgCatalogRepository orgCatalogRepository;

    /**
     * The tenant-scoped base class reaches the repository through this getter for its generic
     * operations.
     */
    @Override
    protected OrgCatalogRepository getRepository() {
        return orgCatalogRepository;
    }
}
