package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

/**
 * Lombok accessors. Both sids are Long and may be null.
 */
@Data
public class RamPolicyRouteVO {
    private Long policySid;
    private String policyId;
    private String policyName;
    private Long routeSid;
    private String app;
    private String method;
    private String path;
    private String name;
    private String remark;
    private String tableName;
}
