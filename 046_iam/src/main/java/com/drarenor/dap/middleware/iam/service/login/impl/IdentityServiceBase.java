/*
 * Chooses and validates the tenant that a user signs into, as shared logic for identity services.
 * An explicit tenant from the LoginUser, found by sid or else by id, is checked for confirmation,
 * membership, status and visibility. Without one, candidates come from mapper queries and are
 * narrowed by the default tenant and a reserved id. Each path records app access in an AuthResult.
 * AuthoredUserService.checkCanUseApp can then redirect the choice to another tenant id, which is
 * looked up among the candidates. logout only forwards to AuthoredUserService.clear.
 */
package com.drarenor.dap.middleware.iam.service.login.impl;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.login.IdentityService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.validate.LoginCheckService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 认证子类基类
 */
public abstract class IdentityServiceBase implements IdentityService {


    private Logger logger = LoggerFactory.getLogger(IdentityServiceBase.class);

    /**
     * Tenant id used for the "integration" user when no tenant is given and the cloud setting is
     * 0.
     */
    private static final String TENANT_DRARENOR = "drarenor";

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private UserInTenantMapper userInTenantMapper;

    @Autowired
    protected TenantCrudService tenantCrudService;


    @Autowired
    protected CommonCacheService commonCacheService;

    @Autowired
    protected AuthoredUserService authoredUserService;

    @Autowired
    protected EnvProperties envProperties;

    @Autowired
    protected LoginCheckService loginCheckService;

    /**
     * 从loginUser参数中查找租户对象
     *
     * @return 租户
     */
    protected Tenant getTenant(LoginUser loginUser, User user) {
        Tenant tenant = findTenant(loginUser);
        // A null excludeNonVisible flag is treated as false.
        return getTenant(user, tenant, loginUser.getApp(), Boolean.TRUE.equals(loginUser.getExcludeNonVisible()));
    }

    /**
     * 获取默认租户
     *
     * @return 租户
     */
    protected Tenant getTenant(User user, Tenant tenant, Sys sys, boolean excludeNonVisible) {
        // Collects the app-access type and candidate tenant ids that checkCanUseApp receives at
        // the end.
        AuthResult authResult = AuthResult.of();
        // Stays empty unless the app query or the fallback user-tenant query fills it. With an
        // explicit tenant, a different id returned by checkCanUseApp therefore resolves to null.
        List<Tenant> tenants = new ArrayList<>();
        if (tenant != null) {
            // An explicit tenant whose confirm value is 0 is rejected before membership is looked
            // up.
            if (0 == tenant.getConfirm())
                throw new BusinessException(I18nError.LOGIN_TENANT_NOT_CONFIRM, tenant.getId());
            UserInTenant userInTenant = userInTenantMapper.getUserInTenant(tenant.getSid(), user.getSid());
            if (userInTenant == null)
                throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT, user.getId(), tenant.getName());
            if (userInTenant.isDisabled() || userInTenant.isDeleted())
                throw new BusinessException(I18nError.LOGIN_USER_DISABLE_TENANT, tenant.getId(), user.getId());
            // Only an explicit FALSE hides the tenant, so a null visibility passes.
            if (excludeNonVisible && Boolean.FALSE.equals(userInTenant.isTenantVisible()))
                throw new BusinessException(I18nError.LOGIN_USER_DISABLE_TENANT, tenant.getId(), user.getId());
            // With an app, AppNone is set only when the cache has no link between the app and the
            // tenant. Without an app, every user except "integration" gets AppNone.
            if (sys != null) {
                boolean exists = commonCacheService.existsBySysIdAndTenantId(sys.getId(), tenant.getId());
                if (!exists)
                    authResult.setAuthType(AuthType.AppNone);
            } else if (!"integration".equals(user.getId())) {
                authResult.setAuthType(AuthType.AppNone);
            }
        } else if ("integration".equals(user.getId())) {
            if (0 == this.envProperties.getCloud())
                tenant = tenantCrudService.findById(TENANT_DRARENOR);
            else
                tenant = tenantMapper.findDefaultTenant();
            authResult.setAuthType(AuthType.AppOk);
        } else {
            if (sys != null) {
                // Candidates are limited to the user's tenants that are tied to this app, and
                // their ids go to authResult.
                tenants = tenantMapper.findTenantByUserSidAndSysSid(user.getSid(), sys.getSid(),excludeNonVisible);
                tenant = selectTenant(user.getDefaultTenantSid(), tenants);
                authResult.setTenants(tenants.stream().map(t -> t.getId()).collect(Collectors.toList()));
            } else {
                authResult.setAuthType(AuthType.AppNone);
                // With no app, the user's default tenant is tried first, and a sid of 0 or less
                // skips this step.
                if (user.getDefaultTenantSid() > 0L) {
                    tenant = tenantMapper.findTenantByUserSidAndTenantSid(user.getSid(), user.getDefaultTenantSid(),excludeNonVisible);
                }
                if (tenant == null) {
                    // Fallback when there is no default tenant or it was not found. selectTenant
                    // gets sid 0, so it takes the first entry unless that entry's id is the
                    // reserved one.
                    tenants = tenantMapper.findTwoTenantByUserSid(user.getSid(),excludeNonVisible);
                    tenant = selectTenant(0L, tenants);
                }
            }
        }
        if (tenant != null) {
            // checkCanUseApp may return a different tenant id. That id replaces the choice only if
            // it is among the candidates, and otherwise the result becomes null.
            String tenantId = this.authoredUserService.checkCanUseApp(authResult, tenant.getId(), user.getId(), sys);
            if (tenantId != null && !tenantId.equals(tenant.getId())) {
                final String cTenantId = tenantId;
                tenant = tenants.stream().filter(t -> t.getId().equals(cTenantId)).findFirst().orElse(null);
            }
        }
        return tenant;
    }

    /**
     * 从用户所属的租户中查找默认租户
     *
     * @param tenantSids 可能的租户SID
     * @return 租户
     */
    protected Tenant getTenant(User user, List<Long> tenantSids, Sys sys) {
        Tenant tenant = null;
        // Only the user's tenants whose sids are in tenantSids come back. An empty result returns
        // null.
        List<Tenant> tenants = tenantMapper.findTenantsInSids(user.getSid(), tenantSids);
        if (!CollectionUtils.isEmpty(tenants)) {
            AuthResult authResult = AuthResult.of();
            authResult.setTenants(tenants.stream().map(t -> t.getId()).collect(Collectors.toList()));
            tenant = tenants.get(0);
            if (user.getDefaultTenantSid() > 0L) {
                // The default tenant wins if it is in the list, otherwise the first entry is used.
                tenant = tenants.stream().filter(t -> t.getSid() == user.getDefaultTenantSid()).findFirst().orElse(tenants.get(0));
            }
            String tenantId;
            // Without an app no access check runs, so the chosen tenant stands.
            if (sys != null) {
                tenantId = this.authoredUserService.checkCanUseApp(authResult, tenant.getId(), user.getId(), sys);
            } else {
                tenantId = tenant.getId();
            }
            if (tenantId != null && !tenantId.equals(tenant.getId())) {
                final String cTenantId = tenantId;
                tenant = tenants.stream().filter(t -> t.getId().equals(cTenantId)).findFirst().orElse(null);
            }
        }
        return tenant;
    }

    private Tenant findTenant(LoginUser loginUser) {
        // A positive sid takes precedence over the string id, and when neither is set there is no
        // explicit tenant.
        if (loginUser.getTenantSid() > 0) {
            return tenantCrudService.findBySid(loginUser.getTenantSid());
        } else if (StringUtils.hasLength(loginUser.getTenantId())) {
            return tenantCrudService.findById(loginUser.getTenantId());
        }
        return null;
    }

    /**
     * Order of choice: empty gives null, and a single entry is returned even if it is the reserved
     * id. With two or more, a matching default sid wins, and otherwise the first entry is used.
     * Example: [99990000, A] with default 0 gives A.
     */
    private Tenant selectTenant(Long defaultTenantSid, List<Tenant> tenants) {
        if (tenants.isEmpty())
            return null;
        else if (tenants.size() == 1)
            return tenants.get(0);
        if (defaultTenantSid > 0) {
            Tenant tenant = tenants.stream().filter(t -> defaultTenantSid.longValue() == t.getSid()).findFirst().orElse(null);
            if (null != tenant)
                return tenant;
            else
                logger.error("用户的默认租户{}不存在", defaultTenantSid);
        }
        // At this point the list has at least two entries, so get(1) exists.
        Tenant first = tenants.get(0);
        return "99990000".equals(first.getId()) ? tenants.get(1) : first;//租户 99990000 不作为默认选择
    }

    @Override
    public void logout(long tenantSid, long userSid, String appId) {
        // Drops the authorized-user state kept for this tenant, user and app.
        this.authoredUserService.clear(tenantSid, userSid, appId);
    }

}
