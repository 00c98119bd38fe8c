package com.drarenor.dap.middleware.omc.service.tenant.impl;

import com.drarenor.dap.middleware.omc.constant.enums.TenantChangeType;
import com.drarenor.dap.middleware.omc.dao.TenantCrudService;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.stream.TenantChangeInfoDTO;
import com.drarenor.dap.middleware.omc.entity.Tenant;
import com.drarenor.dap.middleware.omc.service.tenant.TenantSyncService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantSyncServiceImpl implements TenantSyncService {

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private IamService iamService;

    @Override
    public void syncTenantInfo(TenantChangeInfoDTO change) {
        // A change without a tenant sid falls back to sid 0, so it can only match a local row
        // stored under 0.
        long sid = change.getTenantSid() == null ? 0L : change.getTenantSid();
        Tenant local = tenantCrudService.findBySid(sid);
        // A delete never asks IAM; it is handled like a tenant that IAM no longer returns.
        TenantVO tenant = Objects.equals(TenantChangeType.DELETE.getValue(), change.getChangeType())
                ? null : iamService.getTenantSimple(change.getTenantId(), 0L);
        // Not found, or not a test tenant: the local copy is dropped if there is one, and nothing
        // is created.
        if (tenant == null || !Boolean.TRUE.equals(tenant.getTestTenant())) {
            if (local != null) {
                tenantCrudService.deleteById(sid);
            }
            return;
        }
        // An existing row is updated in place and keeps its other fields; only sid, id, name and
        // the test flag are written.
        Tenant copy = local != null ? local : new Tenant();
        copy.setSid(sid);
        copy.setId(change.getTenantId());
        copy.setName(tenant.getName());
        copy.setTestTenant(true);
        if (local == null) {
            tenantCrudService.create(copy);
        } else {
            tenantCrudService.update(copy);
        }
    }
}
