package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

import lombok.Data;

@Data
public class PermissionUserTag {
    /**
     * A tag with the orgs it covers; priority is kept as text.
     */
    private List<PermissionUserOrgInTag> org;
    private long sid;
    private String priority;
    private String id;
    private String name;
}
