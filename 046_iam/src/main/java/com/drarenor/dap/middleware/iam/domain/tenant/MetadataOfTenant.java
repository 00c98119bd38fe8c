package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

/**
 * A tenant setting value with its tenant.
 */
@Data
public class MetadataOfTenant {
    private String tenantId;
    private String catalogId;
    /**
     * A value is named by its catalogId and key.
     */
    private String key;
    private String value;
}
