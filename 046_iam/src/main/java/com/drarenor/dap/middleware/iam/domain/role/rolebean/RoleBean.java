/*
 * Wraps a role query parameter so that bean validation can require it and check its fields.
 */
package com.drarenor.dap.middleware.iam.domain.role.rolebean;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class RoleBean {
    @Valid
    @NotNull
    private RoleQueryParameter queryParameter;

    public RoleQueryParameter getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(RoleQueryParameter queryParameter) {
        this.queryParameter = queryParameter;
    }
}
