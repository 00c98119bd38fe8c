package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.OrgTagCatalog;
import com.drarenor.dap.middleware.iam.repository.OrgTagCatalogRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgTagCatalogCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Catalogs are unique by (tenantSid, id), so the same id may exist once in each tenant. Any lookup
 * by id must carry the tenant.
 */
@Service
public class OrgTagCatalogCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<OrgTagCatalog> implements OrgTagCatalogCrudService {

    @Autowired
    private OrgTagCatalogRepository orgTagCatalogRepository;

    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(OrgTagCatalog.class).add("tenantSid").add("id");
    }

    @Override
    protected OrgTagCatalogRepository getRepository() {
        return orgTagCatalogRepository;
    }
}
