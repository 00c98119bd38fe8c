/*
 * Screens an API request for one system. A request without a user token or app token is passed on
 * untouched. A system holding the APIAllowlist grant is allowed outright. Otherwise the request's
 * method and path are matched against the system's deny routes, and a match throws. When nothing
 * matches, the handler looks up the developer tenant for the user token and system, stores its id
 * on the request for later handlers, and passes the request on.
 */
package com.drarenor.dap.middle.ram.service.access.api.handler;

import com.drarenor.dap.middle.ram.constant.RamI18nError;
import com.drarenor.dap.middle.ram.domain.PolicyOrder;
import com.drarenor.dap.middle.ram.domain.Statement;
import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middle.ram.domain.enums.ApiPolicyType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.domain.remote.DevInfoVO;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.access.api.RamApiPolicyHandler;
import com.drarenor.dap.middle.ram.service.core.RamBaseGroupService;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.exception.BusinessException;

import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class RamAccessApiPolicyHandler extends RamApiPolicyHandler implements Ordered {

    private final RamHandlerSupport ramHandlerSupport;

    public RamAccessApiPolicyHandler(RamBaseGroupService baseGroupService, RamHandlerSupport ramHandlerSupport) {
        super(baseGroupService);
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AccessResult handle(ApiAccessUser request) {
        // If either token is missing, none of the checks below run and the request gets a next
        // result.
        if (request.getUserToken() == null || request.getAppToken() == null) {
            return AccessResult.next();
        }
        // The allowlist check comes before the deny list, so a deny route never blocks an
        // allowlisted system.
        boolean isGrant = ramBaseGroupService.existGrant(request.getApp(), TargetType.Sys.name(), "APIAllowlist",
                request.getSysId());

        if (isGrant) {
            return AccessResult.allow();
        }

        // 1. 禁止访问 - 黑名单
        Statement denys = ramBaseGroupService.getPolicyRoute(request.getApp(), request.getAppId(),
                ApiPolicyType.ApiAccessDeny.name(), TargetType.Sys.name(), request.getSysId());
        // 2. 命中拒绝路由则拒绝访问
        PatternVO denyMatched = MatcherUtils.matches(request.getMethod(), request.getPath(), denys.getAllow());
        // The deny patterns come from denys.getAllow(). Any match rejects the request, with the
        // system id in the error.
        if (denyMatched != null) {
            throw new BusinessException(RamI18nError.API_POLICY_ACCESS_DENY, request.getSysId());
        }

        // 应用所属租户信息获取
        DevInfoVO appDev = ramHandlerSupport.getDevTenant(request.getUserToken(), request.getSysId());
        request.setDevTenantId(appDev.getTenantId());

        return AccessResult.next();
    }

    @Override
    public int getOrder() {
        return PolicyOrder.API_ACCESS.order();
    }
}
