/*
 * Looks up AuthApp rows by sysId, type and tenant, and deletes one by sid and tenant.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.AuthApp;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.transaction.annotation.Transactional;

public interface AuthAppRepository extends BaseEntityRepository<AuthApp, Long> {

    /**
     * This lookup and findBySysIdAndTypeAndTenantSid filter on the same fields; only the parameter
     * order and boxing differ.
     */
    AuthApp findByTenantSidAndSysIdAndType(long tendantSid, String sysId, String type);

    AuthApp findBySidAndTenantSid(Long sid, Long tenantSid);

    @Transactional
    @Modifying
    void deleteBySidAndTenantSid(Long sid, Long tenantSid);

    AuthApp findBySysIdAndTypeAndTenantSid(String sysId, String type, Long tenantSid);

}
