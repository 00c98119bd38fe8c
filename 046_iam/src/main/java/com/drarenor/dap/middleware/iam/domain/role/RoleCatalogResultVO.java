/*
 * Bundles the catalog entries and the roles of one result as two separate lists. Neither list is
 * initialised, so either may be null, and no field here links a role to its catalog entry.
 */
package com.drarenor.dap.middleware.iam.domain.role;

import java.util.List;

public class RoleCatalogResultVO {

    private List<RoleCatalogQueryResuleVO> roleCatalog;
    private List<RoleQueryResultVO> role;

    public List<RoleCatalogQueryResuleVO> getRoleCatalog() {
        return roleCatalog;
    }

    public void setRoleCatalog(List<RoleCatalogQueryResuleVO> roleCatalog) {
        this.roleCatalog = roleCatalog;
    }

    public List<RoleQueryResultVO> getRole() {
        return role;
    }

    public void setRole(List<RoleQueryResultVO> role) {
        this.role = role;
    }
}
