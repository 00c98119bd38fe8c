/*
 * Reads DevSys rows by sid, id and tenant, optionally filtered by enableAuth.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository;

import java.util.List;

public interface DevSysRepository extends BaseEntityWithIdRepository<DevSys, Long> {
    boolean existsBySid(Long sid);

    DevSys findByIdAndTenantId(String id,String tenantId);

    /**
     * Passing null for enableAuth matches rows whose enableAuth is null, not every row.
     */
    List<DevSys> findDevSysByTenantSidAndEnableAuth(long tenantSid, Boolean enableAuth);

    List<DevSys> findDevSysByTenantSid(long tenantSid);

    /**
     * Matches rows whose tenantSid or tenantId fits, so one tenant can be found by either key.
     */
    List<DevSys> findDevSysByTenantSidOrTenantId(long tenantSid, String tenantId);
}
