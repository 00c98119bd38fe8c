/*
 * Request form of the role and org flags for the current user.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class CurrentUserRequest {

    private Boolean role;
    private Boolean org;

    /**
     * Copies both flags as-is, nulls included, into a new CurrentUserDTO, so the request and the
     * DTO are separate objects.
     */
    public CurrentUserDTO toDTO() {
        CurrentUserDTO dto = new CurrentUserDTO();
        dto.setRole(role);
        dto.setOrg(org);
        return dto;
    }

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
