package com.drarenor.dap.middleware.iam.support.validate.impl;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTargetVO;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.AuthMapper;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AuthValidateServiceImpl implements AuthValidateService {

    /**
     * Optional bean: when no RamCoreService is present, every cross-tenant check answers false.
     */
    @Autowired(required = false)
    private RamCoreService ramCoreService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private AuthMapper authMapper;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private ModuleCrudService moduleCrudService;

    @Autowired
    private ActionCrudService actionCrudService;

    /**
     * Grants come only from AcrossTenant policies of this application on the given route and
     * target type; a null targetId never matches.
     */
    @Override
    public boolean checkAccessPermission(String targetType, String method, String path, String targetId) {
        // without the RAM nothing is granted
        return ramCoreService != null && targetId != null
                && ramCoreService.findTargetIdByRoute(envProperties.getAppName(), PolicyType.AcrossTenant.name(), targetType, method, path)
                .contains(targetId);
    }

    @Override
    public CalcUser checkPermission(UserPermissionVO input, IamAuthoredUser user, Sys sys) {
        long tenantSid = user.getTenantSid();
        // An empty or blank userId in input means the caller itself.
        String userId = StringUtils.hasText(input.getUserId()) ? input.getUserId() : user.getUserId();
        // Another user needs either the caller being superadmin of its tenant or a RAM grant for
        // the calling app; the tenant is always the caller's own.
        if (!userId.equals(user.getUserId()) && !userInRoleService.checkSuperAdmin(tenantSid, user.getSid())
                && !checkAccessPermission(TargetType.Sys.name(), sys)) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // Looked up in the caller's tenant only, so a user of another tenant is reported as not in
        // it.
        User target = authMapper.findUserByTenantSidAndUserId(tenantSid, userId);
        if (target == null) {
            throw new BusinessException(I18nError.PERMISSION_USER_NO_TENANT, userId, user.getTenantId());
        }
        // the target app is named by id or by its uri, drn:iam:app:{id}
        String sysId = StringUtils.hasText(input.getTarget()) ? input.getTarget().replaceFirst("^" + IamConstants.APP_URI + ":", "")
                : sys == null ? null : sys.getId();
        // The app must belong to the tenant; with no target and no calling app the lookup is
        // skipped and the error names a null sysId.
        Sys app = sysId == null ? null : authMapper.findSysByTenantSidAndSysId(tenantSid, sysId);
        if (app == null) {
            throw new BusinessException(I18nError.PERMISSION_SYS_NO_TENANT, sysId, user.getTenantId());
        }
        CalcUser calcUser = new CalcUser();
        calcUser.setTenantSid(tenantSid);
        calcUser.setTenantId(user.getTenantId());
        calcUser.setUserSid(target.getSid());
        calcUser.setUserId(target.getId());
        calcUser.setUserName(target.getName());
        calcUser.setAppSid(app.getSid());
        calcUser.setAppId(app.getId());
        calcUser.setInside(app.isInside());
        // An effect inside queryParameter wins over the top-level one.
        calcUser.setEffect(input.getQueryParameter() != null && input.getQueryParameter().getEffect() != null
                ? input.getQueryParameter().getEffect() : input.getEffect());
        calcUser.setDealer(user.isDealer());
        calcUser.setEoc(user.isEoc());
        calcUser.setCorpWechat(user.isCorpWechat());
        // The superadmin flag is the target user's, not the caller's.
        calcUser.setSuperadmin(userInRoleService.checkSuperAdmin(tenantSid, target.getSid()));
        return calcUser;
    }

    @Override
    public void checkDataPermission(DataTargetVO input, AuthoredUser user, Sys sys, boolean checkUser) {
        // Only a non-empty tenantId different from the caller's crosses tenants; an empty one or
        // the caller's own falls back to the caller's tenant.
        if (StringUtils.hasText(input.getTenantId()) && !input.getTenantId().equals(user.getTenantId())) {
            if (!checkAccessPermission(TargetType.Sys.name(), sys)) {
                throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
            }
            // tenantId is kept as given; only its sid is resolved.
            input.setTenantSid(tenantCrudService.getSidById(input.getTenantId()));
        } else {
            input.setTenantSid(user.getTenantSid());
            input.setTenantId(user.getTenantId());
        }
        // A sysSid already given wins; otherwise devAppId, then sysId, then the calling app, else
        // 0.
        if (input.getSysSid() == 0) {
            input.setSysSid(StringUtils.hasText(input.getDevAppId()) ? sysCrudService.getSidById(input.getDevAppId())
                    : StringUtils.hasText(input.getSysId()) ? sysCrudService.getSidById(input.getSysId())
                    : sys == null ? 0L : sys.getSid());
        }
        // The module is resolved within the app just chosen, so sysSid must be settled before this
        // step.
        if (input.getActionSid() == 0 && StringUtils.hasText(input.getActionId())) {
            input.setActionSid(actionCrudService.getSidByUnionKey(input.getActionId(),
                    moduleCrudService.getSidByUnionKey(input.getModuleId(), input.getSysSid()), 0));
        }
        if (!checkUser) {
            return;
        }
        // 0 stands for the caller.
        if (input.getUserSid() == 0) {
            input.setUserSid(user.getSid());
        }
        // The caller is never checked for membership; any other user must be in the resolved
        // tenant, which may be another tenant.
        if (input.getUserSid() != user.getSid() && userInTenantCrudService.findByUnionKey(input.getTenantSid(), input.getUserSid()) == null) {
            throw new BusinessException(I18nError.PERMISSION_USER_NO_TENANT, input.getUserSid(), input.getTenantId());
        }
    }

    /**
     * The calling app on the current request's route.
     */
    private boolean checkAccessPermission(String targetType, Sys sys) {
        // With no calling app it answers false before reading the request context or asking the
        // RAM.
        return sys != null && checkAccessPermission(targetType, AppAuthContextHolder.getContext().getRequestInfo().getMethod(),
                AppAuthContextHolder.getContext().getRequestInfo().getPath(), sys.getId());
    }
}
