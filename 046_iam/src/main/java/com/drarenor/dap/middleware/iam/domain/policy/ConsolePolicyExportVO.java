package com.drarenor.dap.middleware.iam.domain.policy;

import lombok.Data;

@Data
public class ConsolePolicyExportVO {
    private String actionName;
    private Long actionSid;
    private String actuallySetPermission;
    private String appId;
    private String appName;
    private Boolean calculatedPermission;
    private String moduleName;
    /**
     * Primitive long, so an unset module sid comes out as 0, never null.
     */
    private long moduleSid;
    private String scopeId;
    private String scopeName;
}
