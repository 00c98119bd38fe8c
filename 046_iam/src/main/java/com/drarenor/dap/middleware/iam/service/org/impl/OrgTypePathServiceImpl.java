package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypePath;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.repository.OrgTypeRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgTypePathService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgTypePathServiceImpl implements OrgTypePathService {

    @Autowired
    private OrgTypeRepository orgTypeRepository;
    @Autowired
    private OrgCatalogRepository orgCatalogRepository;

    /**
     * A child type extends its parent's uri and urn; a top type starts from its catalog. Example:
     * parent uri "T:dept" and id "team" give "T:dept:team". A top type named "Sales" in a catalog
     * named "Org" gets the urn "Org:Sales". Throws when the parent or the catalog is missing.
     */
    @Override
    public OrgTypePath getOrgTypePath(long tenantSid, long parentSid, long orgCatalogSid, String id, String name) {
        String uri;
        String urn;
        if (parentSid > 0) {
            OrgType parent = orgTypeRepository.findByTenantSidAndSid(tenantSid, parentSid);
            if (parent == null) {
                throw new BusinessException(I18nError.ORG_TYPE_NOT_EXISTED, parentSid);
            }
            uri = parent.getUri();
            urn = parent.getUrn();
        } else {
            // Unlike the parent, which is scoped by tenant, the catalog is looked up by sid alone.
            OrgCatalog catalog = orgCatalogRepository.findById(orgCatalogSid)
                    .orElseThrow(() -> new BusinessException(I18nError.ORG_CATALOG_NOT_EXISTED, orgCatalogSid));
            uri = String.join(":", IamConstants.ORG_TYPE_URI, catalog.getId());
            urn = catalog.getName();
        }
        OrgTypePath path = new OrgTypePath();
        path.setOrgTypeUri(uri + ":" + id);
        path.setOrgTypeUrn(urn + ":" + name);
        return path;
    }
}
