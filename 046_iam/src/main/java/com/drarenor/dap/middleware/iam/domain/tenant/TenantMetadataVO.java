package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant setting value with the catalog and key of its column.
 */
@Data
@NoArgsConstructor
public class TenantMetadataVO {
    private String catalogId;
    private String key;
    private String value;
    private String autoEOC;

    /**
     * autoEOC is not set here. The value comes from the metadata row, and the catalog and key come
     * from its column.
     */
    public TenantMetadataVO(TenantMetadata metadata, TenantMetadataColumn column) {
        this.catalogId = column.getCatalogId();
        this.key = column.getKey();
        this.value = metadata.getValue();
    }
}
