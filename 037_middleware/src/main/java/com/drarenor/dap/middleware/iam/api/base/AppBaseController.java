/*
 * Shared helpers for controllers that accept an entity either as a numeric sid or as a string id,
 * and must turn it into a sid. A positive sid is returned at once; otherwise the id is looked up
 * through a service the caller passes in, so subclasses supply their own beans and the base class
 * holds no state. checkAuth is a separate gate that lets only super admins of the manager tenant
 * through, except under the "dev" profile.
 */
package com.drarenor.dap.middleware.iam.api.base;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;

public abstract class AppBaseController {

    /**
     * Only a zero sid together with a null id is rejected; any other non-positive sid goes on to
     * the lookup by sysId.
     */
    protected long getAppSid(SysCrudService sysCrudService, long sysSid, String sysId){
        if(sysSid > 0){
            return sysSid;
        }
        else if(sysSid == 0 && sysId == null){
            throw new IllegalArgumentException("sysSid or sysId is null");
        }

        return sysCrudService.getSidById(sysId);

    }

    /**
     * Module ids are unique only within an app, so a nonzero appSid is required whenever the
     * module must be found by id, e.g. moduleSid 0, appSid 5, moduleId "m1" becomes
     * getSidByUnionKey("m1", 5).
     */
    protected long getModuleSid(ModuleCrudService moduleCrudService, long appSid, long moduleSid, String moduleId){

        if(moduleSid > 0){
            return moduleSid;
        }
        else if(appSid == 0){
            throw new IllegalArgumentException("appSid is null");
        }
        else if(moduleSid == 0 && moduleId == null){
            throw new IllegalArgumentException("moduleSid or moduleId is null");
        }

        return moduleCrudService.getSidByUnionKey(moduleId, appSid);

    }
    /**
     * The action lookup is keyed by action id, module sid and tenant sid together; actionId itself
     * is not checked here.
     */
    protected long getActionSid(ActionCrudService actionCrudService, long tenantSid, long moduleSid, long actionSid, String actionId){
        if(actionSid > 0){
            return actionSid;
        }
        else if(moduleSid == 0){
            throw new IllegalArgumentException("moduleSid is null");
        }

        return actionCrudService.getSidByUnionKey(actionId, moduleSid, tenantSid);
    }


    /**
     * Checks run in order: the "dev" profile skips everything, then the caller's tenant id must
     * equal the configured manager tenant, then the caller must be super admin in their own
     * tenant.
     */
    protected void checkAuth(AuthoredUser authoredUser, EnvProperties envProperties, UserInRoleService userInRoleService) {
        if("dev".equals(envProperties.getActive())){
            return;
        }

        if(!envProperties.getManagerTenant().equals(authoredUser.getTenantId())){
            throw new BusinessException(I18nError.APP_PERMISSION_ERROR);
        }

        if (!userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
            throw new BusinessException(I18nError.APP_SUPER_ADMIN_ERROR, new Object[]{authoredUser.getUserId()});
        }
    }
}
