package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.org.OrgPath;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.repository.OrgAspectRepository;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgPathService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgPathServiceImpl implements OrgPathService {

    @Autowired
    private OrgRepository orgRepository;

    @Autowired
    private OrgAspectRepository orgAspectRepository;

    @Autowired
    private OrgCatalogRepository orgCatalogRepository;

    @Override
    public OrgPath getOrgPath(long orgCatalogSid, long orgAspectSid, long parentSid, String label, String name) {
        String uri;
        String urn;
        // Any parent sid of 0 or below marks a top organization, which takes its prefix from its
        // catalog and aspect.
        if (parentSid > 0) {
            // The parent's stored uri and urn are taken as they are, not rebuilt.
            Org parent = orgRepository.findById(parentSid).orElseThrow(() -> new BusinessException(I18nError.ORG_NOT_EXIST, parentSid));
            uri = parent.getUri();
            urn = parent.getUrn();
        } else {
            // A missing catalog or aspect both surface as ORG_NOT_EXIST, carrying the sid that was
            // not found.
            OrgCatalog catalog = orgCatalogRepository.findById(orgCatalogSid).orElseThrow(() -> new BusinessException(I18nError.ORG_NOT_EXIST, orgCatalogSid));
            OrgAspect aspect = orgAspectRepository.findById(orgAspectSid).orElseThrow(() -> new BusinessException(I18nError.ORG_NOT_EXIST, orgAspectSid));
            // Catalog id c1, aspect id a1 and label hq give drn:iam:org:c1:a1:hq. The urn joins
            // the names the same way.
            uri = String.join(":", IamConstants.ORG_URI, catalog.getId(), aspect.getId());
            urn = String.join(":", catalog.getName(), aspect.getName());
        }
        OrgPath path = new OrgPath();
        // The label goes into the uri and the name into the urn, each after a colon.
        path.setOrgUri(uri + ":" + label);
        path.setOrgUrn(urn + ":" + name);
        return path;
    }
}
