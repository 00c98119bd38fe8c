/*
 * Decides whether a user or tenant may call a route of an app. It matches the request's method and
 * path against route patterns from the RAM core service, then compares the policy ids bound to the
 * matched route with the ids the caller holds. The void checks return silently when access is
 * allowed and throw UnauthorizedException when it is denied, while noneCheck and trustChainCheck
 * return a boolean. A tenant's ids come from the app id plus the unexpired modules that the CAC
 * service reports. A user's ids are the functions that AuthCheckServiceImpl computes for the
 * user's default tenant.
 */
package com.drarenor.dap.middleware.iam.support.ram.impl;

import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.iam.domain.auth.AccessTenant;
import com.drarenor.dap.middleware.iam.domain.auth.AccessUser;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.ServiceTenantTrustRelation;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysCrudService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.service.permission.SpTenantTrustRelationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.iam.support.ram.AccessSecurityService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccessSecurityServiceImpl implements AccessSecurityService {

    @Autowired
    private CacService cacService;

    @Autowired
    private AuthService authService;

    @Autowired(required = false)
    private RamCoreService ramCoreService;

    @Autowired
    private CommonCacheService commonCacheService;

    @Autowired
    private DevSysCrudService devSysCrudService;

    @Autowired
    private SpTenantTrustRelationService spTenantTrustRelationService;

    @Autowired
    private AuthCheckServiceImpl authCheckService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * Looks only at the app's patterns registered under the "None" policy; it returns true when
     * the route matches one of them and false when nothing matches.
     */
    @Override
    public boolean noneCheck(String appId, String method, String path) {
        MappingRegistry mappingRegistry = ramCoreService.getPattern(appId, "None");
        PatternVO matched = MatcherUtils.matches(method, path, mappingRegistry);
        return matched != null ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Passes only when the route matches one of the app's patterns and at least one function
     * policy bound to that pattern is among the user's ids; a route that matches no pattern is
     * denied, not allowed.
     */
    @Override
    public void serviceCheck(AccessUser accessUser) {
        MappingRegistry mappingRegistry = ramCoreService.getPattern(accessUser.getAppId());
        PatternVO pattern = MatcherUtils.matches(accessUser.getMethod(), accessUser.path(), mappingRegistry);
        if (pattern != null) {
            // Policy ids are looked up by the method and path of the matched pattern rather than
            // by the literal request path.
            List<String> actionIds = ramCoreService.findPolicyIdByRoute(accessUser.getSysId(), PolicyType.Function.name(), pattern.getMethod(), pattern.path());
            boolean match = getPolicyIds(accessUser).stream().anyMatch(actionIds::contains);
            if (match) {
                return;
            }
        }
        // The denial message names the user, app, method, path and table name.
        String errMsg = String.format("用户[%s]没有访问应用[%s]接口[%s-%s](%s)权限", accessUser.getUserId(), accessUser.getAppId(), accessUser.getMethod(), accessUser.getPath(), accessUser.getTableName());
        throw new UnauthorizedException(CommonErrorCode.USER_TOKEN_INVALID,errMsg);
    }

    /**
     * An unknown target app throws first, then three allow paths are tried in order. Example: a
     * caller system owned by tenant T1 calling an app owned by T1 returns true at once; a caller
     * tenant T2 whose system is unknown passes only if a relation from T1 naming T2 exists.
     */
    @Override
    public boolean trustChainCheck(AccessTenant accessTenant) {
        DevSys accessSys = devSysCrudService.findById(accessTenant.getSysId());
        DevSys apiSys = devSysCrudService.findById(accessTenant.getAppId());
        if(null == apiSys) {
            throw new UnauthorizedException(CommonErrorCode.USER_TOKEN_INVALID);
        }
        // A null caller system is not an error; this same-owner test is just skipped.
        if( null != accessSys && Objects.equals(accessSys.getTenantSid(), apiSys.getTenantSid())) {
            return true;
        }
        if (Objects.equals(accessTenant.getTenantSid(), apiSys.getTenantSid())) {
            return true;
        }
        // The lookup uses the called app's tenant as owner and the caller's tenant as target.
        ServiceTenantTrustRelation tenantTrustRelation = spTenantTrustRelationService.findByOwnerSidAndTargetId(apiSys.getTenantSid(), accessTenant.getTenantSid());
        if(tenantTrustRelation != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same matching flow as serviceCheck, but the caller's ids come from the tenant's app
     * and module authorizations rather than from a user's functions.
     */
    @Override
    public void authCheck(AccessTenant accessTenant) {
        List<String> policyIds = getPolicyIds(accessTenant);
        if(!policyIds.isEmpty()){
            MappingRegistry mappingRegistry = ramCoreService.getPattern(accessTenant.getAppId());
            PatternVO pattern = MatcherUtils.matches(accessTenant.getMethod(), accessTenant.getPath(), mappingRegistry);
            if (pattern != null) {
                List<String> actionIds = ramCoreService.findPolicyIdByRoute(accessTenant.getSysId(), PolicyType.Function.name(), pattern.getMethod(), pattern.getPath());
                boolean match = policyIds.stream().anyMatch(actionIds::contains);
                if (match) {
                    return;
                }
            }
        }
        String errMsg = String.format("租户[%s]没有访问应用[%s]接口[%s-%s]权限", accessTenant.getTenantId(), accessTenant.getAppId(), accessTenant.getMethod(), accessTenant.getPath());
        throw new UnauthorizedException(CommonErrorCode.USER_TOKEN_INVALID,errMsg);
    }

    /**
     * Builds tenant ids in the same drn:iam:app form that route policies use. Example: app A with
     * enabled module M1 (future expiry) and module M2 (already expired) gives [drn:iam:app:A,
     * drn:iam:app:A:M1]. The app-level id is added even when the CAC lookup returns null.
     */
    private List<String> getPolicyIds(AccessTenant accessTenant){
        List<String> policyIds = new ArrayList<>();
        policyIds.add("drn:iam:app:"+ accessTenant.getAppId());
        final AuthorizationResultVO authorization = cacService.queryAllAuthorization(accessTenant.getTenantId(), accessTenant.getAppId());
        if(authorization!=null) {
            // Modules whose expiry time is now or already past are dropped, because isBefore is
            // strict.
            List<String> moduleIds = authorization
                    .getEnabledModules()
                    .stream()
                    .filter(p -> LocalDateTime.now().isBefore(p.getExpiredTime()))
                    .map(p -> "drn:iam:app:"+ accessTenant.getAppId() +":"+p.getId())
                    .collect(Collectors.toList());
            policyIds.addAll(moduleIds);
        }
        return policyIds;
    }

    /**
     * The function ids the user holds in the app, in the user's default tenant: the ids the RAM
     * handler builds ("drn:iam:app:A", "drn:iam:app:A:M", the action targets).
     */
    private List<String> getPolicyIds(AccessUser accessUser){
        // A missing user, or a user whose default tenant is not found, yields an empty list, which
        // makes serviceCheck deny.
        User user = userCrudService.findById(accessUser.getUserId());
        Tenant tenant = user == null ? null : tenantCrudService.findBySid(user.getDefaultTenantSid());
        if (tenant == null) {
            return new ArrayList<>();
        }
        // The name is fully qualified because this class already imports a different AccessUser
        // type from the iam domain.
        com.drarenor.dap.middle.ram.domain.request.AccessUser request = new com.drarenor.dap.middle.ram.domain.request.AccessUser();
        request.setUserSid(user.getSid());
        request.setUserId(user.getId());
        request.setTenantSid(tenant.getSid());
        request.setTenantId(tenant.getId());
        // The sys id is set to the app being accessed, so the functions computed are the user's
        // rights within that app.
        request.setSysId(accessUser.getAppId());
        return authCheckService.getUserFunction(request);
    }
}
