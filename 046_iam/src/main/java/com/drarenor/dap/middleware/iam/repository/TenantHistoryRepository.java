package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Audit rows of tenants, keyed by a Long sid; each row points at its tenant through tenantSid.
 */
public interface TenantHistoryRepository extends BaseEntityRepository<TenantHistory, Long> {

    /**
     * The tenant's audit history, newest audit first.
     */
    @Query("select h from TenantHistory h where h.tenantSid = :tenantSid order by h.auditDate desc")
    List<TenantHistory> findAllDescByAuditData(@Param("tenantSid") long tenantSid);
}
