package com.drarenor.dap.middleware.iam.support.validate.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.OrgVO;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.support.validate.OrgValidateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrgValidateServiceImpl implements OrgValidateService {

    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;

    @Autowired
    private OrgAspectCrudService orgAspectCrudService;

    @Autowired
    private OrgTypeCrudService orgTypeCrudService;

    @Autowired
    private OrgRepository orgRepository;

    @Override
    public void checkParameters(OrgVO orgVO, AuthoredUser user, long tenantSid) {
        // The catalog is required: without its sid an id must be given, and the aspect and type
        // lookups below resolve under the catalog sid.
        if (orgVO.getOrgCatalogSid() == 0) {
            if (!StringUtils.hasText(orgVO.getOrgCatalogId())) {
                throw new BusinessException(I18nError.ORG_NO_CATALOG);
            }
            orgVO.setOrgCatalogSid(orgCatalogCrudService.getSidByTenantAndId(tenantSid, orgVO.getOrgCatalogId()));
        }
        // Also rejects an id that resolved to 0 and a sid given directly that does not exist.
        if (orgVO.getOrgCatalogSid() == 0 || !orgCatalogCrudService.exists(orgVO.getOrgCatalogSid())) {
            throw new BusinessException(I18nError.ORG_CATALOG_NOT_EXISTED, orgVO.getOrgCatalogId());
        }
        // The aspect is required too; an id without a sid is resolved within the tenant and
        // catalog.
        if (orgVO.getOrgAspectSid() == 0 && StringUtils.hasText(orgVO.getOrgAspectId())) {
            orgVO.setOrgAspectSid(orgAspectCrudService.getSidByUnionKey(tenantSid, orgVO.getOrgCatalogSid(), orgVO.getOrgAspectId()));
        }
        if (orgVO.getOrgAspectSid() == 0 || !orgAspectCrudService.exists(orgVO.getOrgAspectSid())) {
            throw new BusinessException(I18nError.ORG_ASPECT_NOT_EXISTED, orgVO.getOrgAspectId());
        }
        // typeId takes precedence over orgTypeId. The type is optional: with neither sid nor id it
        // stays 0 and passes, and a sid given directly is kept as it is.
        String typeId = StringUtils.hasText(orgVO.getTypeId()) ? orgVO.getTypeId() : orgVO.getOrgTypeId();
        if (orgVO.getTypeSid() == 0 && StringUtils.hasText(typeId)) {
            orgVO.setTypeSid(orgTypeCrudService.getSidByUnionKey(tenantSid, orgVO.getOrgCatalogSid(), typeId));
            if (orgVO.getTypeSid() == 0) {
                throw new BusinessException(I18nError.ORG_TYPE_NOT_EXISTED, typeId);
            }
        }
        // sid 0 stands for a new organization; a positive sid must already exist in this tenant.
        if (orgVO.getSid() > 0 && orgRepository.findByTenantSidAndSid(tenantSid, orgVO.getSid()) == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, orgVO.getSid());
        }
        // A null or non-positive parent stands for a root; any other parent must exist in the same
        // tenant.
        if (orgVO.getParentSid() != null && orgVO.getParentSid() > 0
                && orgRepository.findByTenantSidAndSid(tenantSid, orgVO.getParentSid()) == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, orgVO.getParentSid());
        }
    }
}
