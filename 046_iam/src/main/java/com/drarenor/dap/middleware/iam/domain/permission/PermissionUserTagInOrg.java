package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.Data;

@Data
public class PermissionUserTagInOrg {
    private Long orgSid;
    private Long sid;
    private String id;
    private String name;
}
