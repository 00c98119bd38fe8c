package com.drarenor.dap.middleware.iam.domain.role;

import lombok.Data;

/**
 * The smallest form of a role: sid, id and name only.
 */
@Data
public class RoleSimplInfoVO {
    private long sid;
    private String id;
    private String name;
}
