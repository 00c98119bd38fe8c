package com.drarenor.dap.middleware.iam.domain.org;

import java.util.List;

import lombok.Data;

/**
 * A tree node; children nests nodes of the same type and may be null.
 */
@Data
public class OrgRoleTreeNode {
    private List<OrgRoleTreeNode> children;
    private long key;
    private long parentSid;
    private String title;
}
