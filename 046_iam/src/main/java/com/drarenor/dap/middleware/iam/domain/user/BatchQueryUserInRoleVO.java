/*
 * Request body carrying role sids for a user lookup; validation rejects a null or empty list and
 * any list of more than 100 sids.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

public class BatchQueryUserInRoleVO {

    @NotEmpty
    @Size(max = 100, message = "roleSids最大支持100个")
    private List<Long> roleSids;

    public List<Long> getRoleSids() {
        return roleSids;
    }

    public void setRoleSids(List<Long> roleSids) {
        this.roleSids = roleSids;
    }
}
