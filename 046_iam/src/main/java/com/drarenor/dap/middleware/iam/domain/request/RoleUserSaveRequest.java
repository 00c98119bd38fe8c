/*
 * Pairs a role sid with a list of RoleUserVO entries. Nothing is validated, and the list is stored
 * by reference, so later changes to the caller's list show through.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.iam.domain.roleuser.RoleUserVO;

import java.util.List;

public class RoleUserSaveRequest {

    private Long roleSid;
    private List<RoleUserVO> users;

    public Long getRoleSid() {
        return roleSid;
    }

    public void setRoleSid(Long roleSid) {
        this.roleSid = roleSid;
    }

    public List<RoleUserVO> getUsers() {
        return users;
    }

    public void setUsers(List<RoleUserVO> users) {
        this.users = users;
    }
}
