package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * How many items a tenant copy added and how many already existed.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TenantCopyCountVO {
    /**
     * With the no-argument constructor both counts start at 0.
     */
    private int addCount;
    private int existCount;
}
