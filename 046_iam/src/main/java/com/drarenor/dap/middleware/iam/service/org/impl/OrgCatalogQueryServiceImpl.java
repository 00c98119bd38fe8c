package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.iam.domain.org.OrgCatalogCascadeVO;
import com.drarenor.dap.middleware.iam.mapper.OrgCatalogMapper;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogQueryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgCatalogQueryServiceImpl implements OrgCatalogQueryService {

    @Autowired
    private OrgCatalogMapper orgCatalogMapper;

    @Override
    public List<OrgCatalogCascadeVO> getOrgCatalogCascades(long tenantSid) {
        // The cascade of catalogs with their aspects and types comes from the mapper rather than
        // the repositories.
        return orgCatalogMapper.findOrgCatalogCascadesByTenantSid(tenantSid);
    }
}
