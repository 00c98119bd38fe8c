/*
 * Removes or disables a list of users in the calling user's tenant, one user at a time. Each
 * method first sets the caller as the authored user on the current auth context. Then, for each
 * sid, it calls the tenant service and writes a change log entry, passing the exception when the
 * call fails. A failing user is logged and the loop moves on, so one bad entry does not stop the
 * rest of the batch.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.auth.AppAuthContext;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.TenantBatchService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantBatchServiceImpl implements TenantBatchService {
    @Autowired
    private TenantService tenantService;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private TenantRelationWithUserService tenantRelationWithUserService;
    @Autowired
    private UserCrudService userCrudService;


    @Override
    public void batchDelUserFromTenant(AuthoredUser user, List<Long> userToDel) {
        // Placing the caller on the context means the services called below act as this user.
        AppAuthContext context = AppAuthContextHolder.getContext();
        context.setAuthoredUser(user);
        for (Long userSid : userToDel) {
            // This lookup sits outside the try, so an exception while loading a user ends the
            // whole batch. A null result is handed to the log as it is.
            User targetUser = userCrudService.findBySid(userSid);
            try {
                // The tenant sid, tenant id and token all come from the caller, so users are
                // removed only from the caller's tenant.
                tenantService.delUserFromTenant(user.getTenantSid(), userSid, user.getTenantId(), user.getToken());
                changeLogService.saveBatchDeleteUserFromTenantLog(user, targetUser, null);
            } catch (Exception e) {
                changeLogService.saveBatchDeleteUserFromTenantLog(user, targetUser, e);
            }
        }
    }

    @Override
    public void batchDisableUserFromTenant(AuthoredUser user, List<Long> userToDisable) {
        AppAuthContext context = AppAuthContextHolder.getContext();
        context.setAuthoredUser(user);
        for (Long userSid : userToDisable) {
            try {
                // Here the lookup is inside the try, so a failing lookup is logged against the sid
                // and the loop continues. The log entry records the sid rather than the user
                // object.
                User targetUser = userCrudService.findBySid(userSid);
                tenantRelationWithUserService.disableTenantUser(targetUser, user.getTenantId(), user.getTenantSid(), user.getToken());
                changeLogService.saveBatchDisableUserFromTenantLog(user, userSid, null);
            } catch (Exception e) {
                changeLogService.saveBatchDisableUserFromTenantLog(user, userSid, e);
            }
        }
    }
}
