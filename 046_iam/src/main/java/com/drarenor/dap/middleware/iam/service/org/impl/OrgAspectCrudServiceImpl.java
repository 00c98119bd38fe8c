package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.repository.OrgAspectRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgAspectCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<OrgAspect> implements OrgAspectCrudService {

    @Autowired
    private OrgAspectRepository orgAspectRepository;

    @Override
    protected UnionKey createUnionKey() {
        // The fields must match the key named in OrgAspectCrudService. They are entity field
        // names, so renaming a field breaks the key.
        return UnionKey.create().apply(OrgAspect.class).add("tenantSid").add("orgCatalogSid").add("id");
    }

    @Override
    protected OrgAspectRepository getRepository() {
        return orgAspectRepository;
    }
}
