/*
 * Holds one role sid; as a boxed Long it is null when not supplied.
 */
package com.drarenor.dap.middleware.iam.domain.request;

public class RoleUserListRequest {

    private Long roleSid;

    public Long getRoleSid() {
        return roleSid;
    }

    public void setRoleSid(Long roleSid) {
        this.roleSid = roleSid;
    }
}
