/*
 * Declares sync operations for tenant, tenant-app, tenant-auth and organization data. Each takes a
 * sync DTO, and most also take the AuthoredUser acting on it. All return a boolean except
 * saveTenantAuthSyncIAM, which returns a SaveTenantAuthSyncDTO.
 */
package com.drarenor.dap.middleware.iam.support.huawei;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.sync.ApplicationSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.AuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.OrgSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.SaveTenantAuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.TenantSyncDTO;

import org.springframework.transaction.annotation.Transactional;

public interface ProduceSyncService {
    boolean updateTenantSync(TenantSyncDTO tenantSyncDTO, long sid);

    boolean saveTenantAppSync(ApplicationSyncDTO applicationSyncDTO, AuthoredUser authoredUser);

    @Transactional
    boolean saveTenantAppSyncSave(ApplicationSyncDTO applicationSyncDTO);

    boolean saveTenantAuthSync(AuthSyncDTO authSyncDTO, AuthoredUser authoredUser);

    @Transactional
    SaveTenantAuthSyncDTO saveTenantAuthSyncIAM(AuthSyncDTO authSyncDTO, AuthoredUser authoredUser);

    boolean saveOrgSync(OrgSyncDTO orgSyncDTO, AuthoredUser authoredUser);

    boolean saveAllOrgSync(OrgSyncDTO orgSyncDTO, AuthoredUser authoredUser);
}
