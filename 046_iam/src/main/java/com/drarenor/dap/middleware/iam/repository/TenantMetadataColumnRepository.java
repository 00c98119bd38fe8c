package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface TenantMetadataColumnRepository extends BaseEntityRepository<TenantMetadataColumn, Long> {

    List<TenantMetadataColumn> findByCatalogId(String catalogId);

    /**
     * Narrows the catalog's columns to the given keys; columns are always looked up within one
     * catalog id.
     */
    List<TenantMetadataColumn> findByCatalogIdAndKeyIn(String catalogId, List<String> keys);
}
