package com.drarenor.dap.middleware.iam.domain.creator;

import com.drarenor.dap.middleware.iam.entity.TransferCreatorApplication;
import lombok.Data;

/**
 * A request to hand a tenant over to another creator, with the tenant's id and name.
 */
@Data
public class TransferCreatorApplicationRspVO extends TransferCreatorApplication {
    /**
     * These add the tenant's id and name to the inherited application fields.
     */
    private String tenantId;
    private String tenantName;
}
