package com.drarenor.dap.middleware.iam.domain.datapolicy;

import lombok.Data;

@Data
public class DeleteSysDataPolicyRequest {
    /**
     * Both sids are boxed, so a missing one stays null, not 0.
     */
    private Long sysSid;
    private Long targetSid;
    private String type;
}
