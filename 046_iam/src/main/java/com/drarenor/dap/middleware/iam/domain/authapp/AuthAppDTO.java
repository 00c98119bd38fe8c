package com.drarenor.dap.middleware.iam.domain.authapp;

import lombok.Data;

/**
 * Identifies an app authorization by tenant id, sys id and type.
 */
@Data
public class AuthAppDTO {
    private String tenantId;
    private String sysId;
    private String type;
}
