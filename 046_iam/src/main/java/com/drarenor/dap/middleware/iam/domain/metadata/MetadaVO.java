package com.drarenor.dap.middleware.iam.domain.metadata;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The user's extra attribute (parameter) in a tenant.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetadaVO {
    /**
     * The all-args constructor takes userId, tenantId and parameter in this order, so reordering
     * the fields changes it.
     */
    private String userId;
    private String tenantId;
    private String parameter;
}
