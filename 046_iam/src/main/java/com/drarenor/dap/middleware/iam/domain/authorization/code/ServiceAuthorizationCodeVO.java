package com.drarenor.dap.middleware.iam.domain.authorization.code;

import lombok.Data;

@Data
public class ServiceAuthorizationCodeVO {
    private String code;
    private long tenantSid;
}
