package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.repository.OrgTypeRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgTypeCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<OrgType> implements OrgTypeCrudService {

    @Autowired
    private OrgTypeRepository orgTypeRepository;

    /**
     * Types are unique by (tenantSid, orgCatalogSid, id). The same id may repeat across the
     * catalogs of one tenant and across tenants.
     */
    @Override
    protected UnionKey createUnionKey() {
        return UnionKey.create().apply(OrgType.class).add("tenantSid").add("orgCatalogSid").add("id");
    }

    @Override
    protected OrgTypeRepository getRepository() {
        return orgTypeRepository;
    }

    @Override
    public List<OrgType> findByTenantSid(long tenantSid) {
        return orgTypeRepository.findByTenantSid(tenantSid);
    }
}
