package com.drarenor.dap.middleware.iam.service.migration;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.migration.MigrateAppVO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAppUpgradeDTO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAuthUpgradeDTO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantSyncDTO;

/**
 * Moves apps and policies between modules and upgrades tenants; the tenant upgrade and sync calls
 * also take the acting user.
 */
public interface MigrationService {

    void migrateApp(MigrateAppVO body);

    void migratePolicy(MigrateAppVO body);

    void expireOldModules(MigrateAppVO body);

    String updateTenantAuthWithApp(TenantAuthUpgradeDTO dto);

    String syncTenantAllInfo(TenantSyncDTO dto, AuthoredUser authoredUser);

    String upgradeTenantsApps(TenantAppUpgradeDTO dto, AuthoredUser authoredUser);
}
