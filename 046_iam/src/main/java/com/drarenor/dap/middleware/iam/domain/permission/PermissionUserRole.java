package com.drarenor.dap.middleware.iam.domain.permission;

import java.io.Serializable;

import lombok.Data;

@Data
public class PermissionUserRole implements Serializable {
    private String id;
    private String name;
    /**
     * orgSid and sid are primitive and read 0 when unset.
     */
    private long orgSid;
    private long sid;
}
