/*
 * Acts as an ordered policy filter step that decides whether the current system may skip the
 * per-user application check. It looks up NoCheckAppAuth policies targeting the system id from
 * TokenUtils, and any match yields ALLOW. Otherwise it passes the user and system from TokenUtils
 * to CheckAppAuthService, and a passing check yields IMPLICIT_DENY.
 */
package com.drarenor.dap.middle.ram.service.policy.filiter;

import com.drarenor.dap.middle.ram.domain.TargetInfo;
import com.drarenor.dap.middle.ram.domain.enums.PolicyType;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.service.CheckAppAuthService;
import com.drarenor.dap.middle.ram.service.PolicyQueryService;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.TokenUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.annotation.Order;

@Order(6)
public class CheckAppPolicyFilterHandler extends PolicyFilterHandler {

    public CheckAppPolicyFilterHandler(PolicyQueryService policyQueryService) {
        super(policyQueryService);
    }

    /**
     * Supplies the service that matches calls when no exemption policy exists.
     */
    public CheckAppPolicyFilterHandler(PolicyQueryService policyQueryService, CheckAppAuthService checkAppAuthService) {
        super(policyQueryService, checkAppAuthService);
    }

    @Override
    public ResultType matches(TargetInfo targetInfo, HttpServletRequest request) {
        //check应用
        List<String> policyId = this.policyQueryService.findPolicyIdByTarget(PolicyType.NoCheckAppAuth.name(), TargetType.Sys.name(), TokenUtils.getSysId());
        // Any match, even a single policy id, exempts the system from the user check.
        if(policyId.size() > 0){
            return ResultType.ALLOW;
        }
        try {
            checkAppAuthService.checkUserAppAuth(TokenUtils.getAuthoredUser(), TokenUtils.getAuthoredSys());
            // Reached only when the check throws nothing; an UnauthorizedException goes to the
            // caller unchanged.
            return ResultType.IMPLICIT_DENY;
        } catch (UnauthorizedException e) {
            throw e;
        }
    }

}
