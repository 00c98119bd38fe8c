package com.drarenor.dap.middleware.gmc.domain.dealer;

import lombok.Data;

/**
 * A tenant appraised under a plan, given by sid, id and name.
 */
@Data
public class DealerAppraiseeVO {

    private Long tenantSid;
    private String tenantName;
    private String tenantId;
}
