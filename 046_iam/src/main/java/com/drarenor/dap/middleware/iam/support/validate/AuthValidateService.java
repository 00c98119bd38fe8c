package com.drarenor.dap.middleware.iam.support.validate;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTargetVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

/**
 * The permission guard of the controllers: which caller may act on another tenant or another user.
 */
public interface AuthValidateService {

    /**
     * Whether the RAM grants the target (an app "Sys", or "TenantSys" as tenantId-sysId) the route across tenants.
     */
    boolean checkAccessPermission(String targetType, String method, String path, String targetId);

    /**
     * The user and app whose functional permissions are asked for: the caller unless input names another user of
     * the tenant (then the caller must be the tenant's superadmin or an app granted the route), and the app named
     * by input.target (id or drn:iam:app uri) or else the calling app, which the tenant must have bought.
     */
    CalcUser checkPermission(UserPermissionVO input, IamAuthoredUser user, Sys sys);

    /**
     * Fills the tenant, app and (with checkUser) user of a data-permission query; another tenant needs an app
     * granted the route, another user must belong to the tenant.
     */
    void checkDataPermission(DataTargetVO input, AuthoredUser user, Sys sys, boolean checkUser);
}
