package com.drarenor.dap.middleware.iam.domain.role;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A role with its catalog, as imported into a tenant.
 */
@Data
@NoArgsConstructor
public class RoleInfo {
    private long sid;
    private String id;
    private String name;
    private String catalogId;
    private String catalogName;
    private boolean readonly;
    private boolean visible;

    /**
     * Both arguments must be non-null. Only the catalog's id and name are kept, not its sid.
     */
    public RoleInfo(Role role, RoleCatalog catalog) {
        this.sid = role.getSid();
        this.id = role.getId();
        this.name = role.getName();
        this.readonly = role.isReadonly();
        this.visible = role.isVisible();
        this.catalogId = catalog.getId();
        this.catalogName = catalog.getName();
    }
}
