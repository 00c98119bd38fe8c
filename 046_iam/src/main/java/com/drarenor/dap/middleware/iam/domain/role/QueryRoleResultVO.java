package com.drarenor.dap.middleware.iam.domain.role;

import lombok.Data;

/**
 * A role row with its catalog and a user; tenantSid is primitive.
 */
@Data
public class QueryRoleResultVO {
    private String catalogId;
    private String catalogName;
    private String id;
    private String name;
    private Long sid;
    private long tenantSid;
    private Integer type;
    private String userId;
    private String userName;
    private Long userSid;
    private String userStatus;
}
