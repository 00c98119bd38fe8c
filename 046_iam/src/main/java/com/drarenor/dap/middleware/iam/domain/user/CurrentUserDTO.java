/*
 * Carries two Boolean flags, role and org, as built by CurrentUserRequest.toDTO; either may be
 * null when not set.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class CurrentUserDTO {

    private Boolean role;

    private Boolean org;

    public Boolean getRole() {
        return role;
    }

    public void setRole(Boolean role) {
        this.role = role;
    }

    public Boolean getOrg() {
        return org;
    }

    public void setOrg(Boolean org) {
        this.org = org;
    }
}
