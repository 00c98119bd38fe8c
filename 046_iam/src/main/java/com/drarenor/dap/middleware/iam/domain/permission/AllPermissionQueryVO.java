package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

import lombok.Data;

/**
 * Which users, apps, modules and actions a permission export covers.
 */
@Data
public class AllPermissionQueryVO {
    /**
     * Each list narrows the export by id at its own level: user, role, org, app, module or action.
     */
    private List<String> userIds;
    private List<String> roleIds;
    private List<String> orgIds;
    private List<String> sysIds;
    private List<String> moduleIds;
    private List<String> actionIds;
}
