package com.drarenor.dap.middleware.iam.domain.roleuser;

import lombok.Data;

/**
 * A role held by a user, given by the role's id and sid.
 */
@Data
public class UserRoleListVO {
    private String roleId;
    private long roleSid;
    private long sid;
}
