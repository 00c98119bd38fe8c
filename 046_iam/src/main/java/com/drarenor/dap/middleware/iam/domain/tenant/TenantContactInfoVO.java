package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant's ids and name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TenantContactInfoVO {
    /**
     * This is a primitive, so an unset sid reads as 0.
     */
    private long sid;
    private String id;
    private String name;
}
