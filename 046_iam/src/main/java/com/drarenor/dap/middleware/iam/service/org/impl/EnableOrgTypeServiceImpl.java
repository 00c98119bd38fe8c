package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.OrgTypeRepository;
import com.drarenor.dap.middleware.iam.service.org.EnableOrgTypeService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnableOrgTypeServiceImpl implements EnableOrgTypeService {

    @Autowired
    private OrgTypeCrudService orgTypeCrudService;
    @Autowired
    private OrgTypeRepository orgTypeRepository;
    @Autowired
    private OrgRepository orgRepository;

    @Override
    public void enable(long tenantSid, long orgTypeSid) {
        // checkType returns the sid, so the tenant check and the enable read as one call.
        orgTypeCrudService.enable(checkType(tenantSid, orgTypeSid));
    }

    @Override
    public void disable(long tenantSid, long orgTypeSid) {
        checkType(tenantSid, orgTypeSid);
        // Any organization of this type that is not disabled blocks the change.
        if (!orgRepository.findNotDisOrgSidsByOrgTypeSid(orgTypeSid).isEmpty()) {
            throw new BusinessException(I18nError.ORG_TYPE_CANNOT_DEACTIVATE);
        }
        orgTypeCrudService.disable(orgTypeSid);
    }

    /**
     * Looks the type up by tenant and sid together, so a type of another tenant fails as not
     * existing.
     */
    private long checkType(long tenantSid, long orgTypeSid) {
        if (orgTypeRepository.findByTenantSidAndSid(tenantSid, orgTypeSid) == null) {
            throw new BusinessException(I18nError.ORG_TYPE_NOT_EXISTED, orgTypeSid);
        }
        return orgTypeSid;
    }
}
