package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.Data;

@Data
public class PermissionUserOrgInTag {
    /**
     * An org inside a tag; tagSid points back to the owning tag.
     */
    private Long tagSid;
    private Long sid;
    private String id;
    private String name;
}
