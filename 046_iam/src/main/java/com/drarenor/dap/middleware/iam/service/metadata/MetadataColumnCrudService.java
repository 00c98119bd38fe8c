/*
 * Contract for metadata column definitions, identified by catalogId plus key: it inherits
 * union-key entity management and adds listing as view objects and a single catalog-and-key
 * lookup.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

public interface MetadataColumnCrudService extends EntityWithUnionKeyManagerService<MetadataColumn> {

    List<MetadataColumnVO> getAllMetadataColumn();

    List<MetadataColumnVO> getMetadataColumnByCatalogId(String catalogId);

    MetadataColumn getByCatalogIdAndKey(String catalogId, String key);

}
