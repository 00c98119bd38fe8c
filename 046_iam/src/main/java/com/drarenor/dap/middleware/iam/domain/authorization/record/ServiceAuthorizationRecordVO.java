package com.drarenor.dap.middleware.iam.domain.authorization.record;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ServiceAuthorizationRecordVO {
    private LocalDateTime endDate;
    private boolean proceed;
    private LocalDateTime startDate;
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
    /**
     * userSid is a primitive and reads 0 when unset, while sid and disabled stay null.
     */
    private long userSid;
    private Long sid;
    private String code;
    private Boolean disabled;
    private String remark;
    private LocalDateTime createDate;
}
