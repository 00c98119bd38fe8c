package com.drarenor.dap.middleware.iam.support.remote.domain.cac;

import java.util.List;

import lombok.Data;

/**
 * The users authorized for each app of a tenant.
 */
@Data
public class AppAuthUserVO {
    /**
     * One entry per app, each with its authorized user ids.
     */
    private List<AppInfo> apps;
}
