package com.drarenor.dap.middle.ram.support.security.auth.handler;

import com.drarenor.dap.middle.ram.constant.RamConstant;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;
import com.drarenor.dap.middle.ram.support.security.auth.AuthPolicyHandler;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.AuthType;

import org.springframework.core.annotation.Order;

/**
 * A user not granted the app may still use it when the tenant's app ("tenantId-sysId", target type
 * TenantSys) holds the NoAuthUser policy.
 */
@Order(400)
public class NoAuthUserAuthPolicyHandler extends AuthPolicyHandler {

    public NoAuthUserAuthPolicyHandler(RamCoreService ramCoreService) {
        this.ramCoreService = ramCoreService;
    }

    @Override
    public boolean supports(AuthType authType) {
        // Only the case of a bought app with an ungranted user (AppNoneUser) is checked here.
        return authType == AuthType.AppNoneUser;
    }

    @Override
    public AuthResult process(AuthResult authResult, AccessUser request) {
        // The NoAuthUser type name serves as the policy id. The target id is "tenantId-sysId",
        // e.g. "1001-42". This grant lookup is uncached and runs a query on each request.
        if (ramCoreService.findTargetByPolicyId(RamConstant.APP, TargetType.TenantSys.name(), PolicyType.NoAuthUser.name())
                .contains(request.getTenantId() + "-" + request.getSysId())) {
            authResult.setAuthType(AuthType.AppOk);
        }
        return authResult;
    }
}
