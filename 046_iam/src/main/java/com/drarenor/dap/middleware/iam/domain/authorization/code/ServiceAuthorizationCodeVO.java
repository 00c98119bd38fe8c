package com.drarenor.dap.middleware.iam.domain.authorization.code;

import java.time.LocalDateTime;
import lombok.Data;

/**
 * Unlike the DTO, disabled is a Boolean here and may be null.
 */
@Data
public class ServiceAuthorizationCodeVO {
    private String code;
    private long tenantSid;
    private Long sid;
    private Integer type;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private Integer stopType;
    private Boolean disabled;
    private Boolean accountAuthorizationAgreement;
    private String createByName;
    private LocalDateTime createDate;
}
