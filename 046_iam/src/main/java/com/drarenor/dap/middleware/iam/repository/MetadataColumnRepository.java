/*
 * Spring Data repository for metadata columns that lists a catalog's columns and fetches one
 * column by catalog id and key.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface MetadataColumnRepository extends BaseEntityRepository<MetadataColumn, Long> {

    List<MetadataColumn> findByCatalogId(String catalogId);

    MetadataColumn findByCatalogIdAndKey(String catalogId,String key);
}
