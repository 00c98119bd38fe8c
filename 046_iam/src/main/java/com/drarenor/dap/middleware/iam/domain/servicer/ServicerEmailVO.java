package com.drarenor.dap.middleware.iam.domain.servicer;

import lombok.Data;

/**
 * Contact details of a servicer, along with its tenant.
 */
@Data
public class ServicerEmailVO {
    private String code;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String contacts;
    private String email;
    private String telephone;
}
