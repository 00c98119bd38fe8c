package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Single-result finder: more than one row for a tenant and column sid would fail that lookup.
 */
public interface TenantMetadataRepository extends BaseEntityRepository<TenantMetadata, Long> {

    List<TenantMetadata> findByTenantSid(long tenantSid);

    TenantMetadata findByTenantSidAndColumnSid(long tenantSid, long columnSid);

    List<TenantMetadata> findByTenantSidAndColumnSidIn(long tenantSid, List<Long> columnSids);

    /**
     * Reverse lookup across tenants: rows holding this value in one column.
     */
    List<TenantMetadata> findByColumnSidAndValue(long columnSid, String value);

    /**
     * Derived deletes need a transaction; this joins the caller's or opens one.
     */
    @Transactional
    void deleteByTenantSid(long tenantSid);

    @Transactional
    void deleteByTenantSidAndColumnSid(long tenantSid, long columnSid);
}
