package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.EnableOrgService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EnableOrgServiceImpl implements EnableOrgService {

    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private OrgRepository orgRepository;

    @Override
    public void enable(long orgSid) {
        orgCrudService.enable(orgSid);
    }

    @Override
    public void disable(long orgSid) {
        // Only direct children (by parent sid) that are still enabled block the disable.
        // forceDisable takes the whole subtree down.
        if (!orgRepository.findEnableOrgSidsByParentSid(orgSid).isEmpty()) {
            throw new BusinessException(I18nError.ORG_CANNOT_DEACTIVATE1);
        }
        orgCrudService.disable(orgSid);
    }

    /**
     * Runs in one transaction, so a failing batch leaves none of the organizations disabled.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void forceDisable(long orgSid) {
        Org org = orgCrudService.findBySid(orgSid);
        if (org == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, orgSid);
        }
        // Copied into a new list so this organization's own sid can be added. The query looks up
        // the tenant's organizations by this one's uri.
        List<Long> sids = new ArrayList<>(orgRepository.findOrgSidsByTenantSidAndUri(org.getTenantSid(), org.getUri()));
        sids.add(orgSid);
        orgRepository.batchDisable(sids);
    }
}
