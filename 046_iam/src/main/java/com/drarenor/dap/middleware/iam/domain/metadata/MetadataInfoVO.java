package com.drarenor.dap.middleware.iam.domain.metadata;

import lombok.Data;

/**
 * Identifies one attribute by catalog and key for a user in a tenant.
 */
@Data
public class MetadataInfoVO {
    private String catalogId;
    private String key;
    private String tenantId;
    private String userId;
}
