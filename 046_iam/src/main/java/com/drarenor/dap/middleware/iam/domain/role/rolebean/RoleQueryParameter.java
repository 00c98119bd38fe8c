/*
 * Holds a single type string, which bean validation rejects when it is null.
 */
package com.drarenor.dap.middleware.iam.domain.role.rolebean;

import javax.validation.constraints.NotNull;

public class RoleQueryParameter {
    //查询类型
    @NotNull
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
