/*
 * Extends the default RAM handler with this module's permission logic and turns a user and tenant
 * context into the function ids that route policies are matched against. getUserFunction loads the
 * app's system tree, resolves the user's permission, expands it into allowed actions and flattens
 * them with uris.
 */
package com.drarenor.dap.middleware.iam.support.ram.impl;

import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.support.iam.DefaultRamHandlerSupport;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.iam.domain.permission.CalcUser;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionPolicy;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.sys.tree.SysNode;
import com.drarenor.dap.middleware.iam.service.auth.AppAuthCheckService;
import com.drarenor.dap.middleware.iam.service.permission.AuthActionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthCheckServiceImpl extends DefaultRamHandlerSupport {
    @Autowired
    private AuthService authService;

    @Autowired
    private AuthActionService authActionService;

    @Autowired
    private AppAuthCheckService appAuthCheckService;

    /**
     * Delegates app authorization to AppAuthCheckService; it reads only the tenants from the
     * incoming result.
     */
    public AuthResult getAuthResult(AuthResult authResult, AccessUser request) {
        return appAuthCheckService.getAppAuth(request.isPlatform(), request.getSysId(), request.getTenantId(), request.getUserId(), authResult.getTenants());
    }

    /**
     * Copies the identity fields of the request into a CalcUser. The three calls that follow must
     * run in order, since each one consumes the result of the one before it.
     */
    public List<String> getUserFunction(AccessUser request) {
        CalcUser calcUser = new CalcUser();
        calcUser.setUserSid(request.getUserSid());
        calcUser.setUserId(request.getUserId());
        calcUser.setTenantSid(request.getTenantSid());
        calcUser.setTenantId(request.getTenantId());
        calcUser.setAppSid(request.getSysSid());
        calcUser.setAppId(request.getSysId());
        calcUser.setInside(request.isInside());

        SysNode sysData = authActionService.getSysData(calcUser);
        UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
        List<PermissionPolicy> permissions = authService.fillAction(calcUser,sysData,userPermission, MenuEffect.allow);
        return uris(request.getSysId(), permissions);
    }

    /**
     * Example: app A with one permission that has module M, target T and conditions {k: {c: allow,
     * d: deny}} yields [drn:iam:app:A, drn:iam:app:A:M, T, k:c]. Module ids are de-duplicated, but
     * targets and condition ids are appended per permission and may repeat.
     */
    public List<String> uris(String app, List<PermissionPolicy> permissions){
        List<String> uris = new ArrayList<>();
        // No permissions means no ids at all, not even the bare app id, so serviceCheck then
        // denies.
        if(permissions.isEmpty()) {
            return uris;
        }
        String appId = "drn:iam:app:"+ app;
        uris.add(appId);
        List<String> moduleIds = permissions
                .stream()
                .map(p -> appId +":"+p.getModuleId())
                .distinct()
                .collect(Collectors.toList());
        uris.addAll(moduleIds);
        permissions.forEach(action -> {
            uris.add(action.getTarget());
            // Only conditions whose value is exactly "allow" become ids, in the form
            // conditionKey:innerKey.
            action.getConditions().forEach((key, value) -> value.entrySet()
                    .stream()
                    .filter(condition -> "allow".equals(condition.getValue()))
                    .map(condition -> key + ":" + condition.getKey())
                    .forEach(uris::add));
        });
        return uris;
    }
}
