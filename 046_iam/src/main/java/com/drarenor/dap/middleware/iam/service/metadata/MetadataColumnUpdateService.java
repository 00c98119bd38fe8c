/*
 * Contract for inserting or updating one metadata column from a view object.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;

public interface MetadataColumnUpdateService {
    void updateMetadataColumn(MetadataColumnVO metadataColumnVO);
}
