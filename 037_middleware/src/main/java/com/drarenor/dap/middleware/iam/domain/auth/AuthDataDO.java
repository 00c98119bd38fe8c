package com.drarenor.dap.middleware.iam.domain.auth;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class AuthDataDO {
    private String appId;
    private String appName;
    private String clientId;
    private String clientInstanceId;
    private String clientSecret;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String memo;
    private String strategyCode;
    private Boolean updateTenantAuth;
    private Integer userNumber;
}
