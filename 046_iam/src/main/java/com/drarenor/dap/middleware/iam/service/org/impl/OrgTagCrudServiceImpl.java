package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.iam.entity.OrgTag;
import com.drarenor.dap.middleware.iam.mapper.OrgTagMapper;
import com.drarenor.dap.middleware.iam.repository.OrgTagRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgTagCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithTenantManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgTagCrudServiceImpl extends BaseEntityWithTenantManagerService<OrgTag> implements OrgTagCrudService {

    @Autowired
    private OrgTagRepository orgTagRepository;

    @Autowired
    private OrgTagMapper orgTagMapper;

    @Override
    protected OrgTagRepository getRepository() {
        return orgTagRepository;
    }

    /**
     * Finds a tag by the string ids of its catalog and of the tag, within one tenant. The lookup
     * goes through the mapper, not the repository.
     */
    @Override
    public OrgTag findByTenantSidAndCatalogIdAndTagId(long tenantSid, String catalogId, String tagId) {
        return orgTagMapper.findByTenantSidAndCatalogIdAndTagId(tenantSid, catalogId, tagId);
    }
}
