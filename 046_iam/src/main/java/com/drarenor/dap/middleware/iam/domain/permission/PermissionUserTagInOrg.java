package com.drarenor.dap.middleware.iam.domain.permission;

import java.io.Serializable;

import lombok.Data;

@Data
public class PermissionUserTagInOrg implements Serializable {
    /**
     * A tag inside an org; orgSid points back to that org.
     */
    private Long orgSid;
    private Long sid;
    private String id;
    private String name;
}
