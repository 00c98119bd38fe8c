package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.Data;

@Data
public class PermissionUserRole {
    private String id;
    private String name;
    private long orgSid;
    private long sid;
}
