/*
 * Applies base tenant authorization to API requests. The method and path are matched against the
 * app's ApiAuthBase patterns. An unmatched request is passed on. A matched request needs a valid
 * tenant grant for the matched route and then gets an allow result.
 */
package com.drarenor.dap.middle.ram.service.access.api.handler;

import com.drarenor.dap.middle.ram.domain.PolicyOrder;
import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.domain.enums.ApiPolicyType;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.access.api.RamApiPolicyHandler;
import com.drarenor.dap.middle.ram.service.core.RamBaseGroupService;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class RamAuthBaseApiPolicyHandler extends RamApiPolicyHandler implements Ordered {

    public RamAuthBaseApiPolicyHandler(RamBaseGroupService ramBaseGroupService) {
        super(ramBaseGroupService);
    }

    @Override
    public AccessResult handle(ApiAccessUser request) {
        // 1. 获取请求方法+路由匹配的mapping路由
        MappingRegistry mappingRegistry = ramBaseGroupService.getPattern(request.getApp(), request.getAppId(),
                ApiPolicyType.ApiAuthBase.name());

        // 2. 请求路由是否存在于基础鉴权范围内
        PatternVO matched = MatcherUtils.matches(request.getMethod(), request.getPath(), mappingRegistry);
        // A request outside the base scope gets a next result here, not an allow.
        if (matched == null) {
            return AccessResult.next();
        }

        // 3. 基础鉴权, 以当前用户所属租户检查是否具备此路由权限
        try {
            // Grants are looked up by the matched pattern's method and path, so the lookup uses
            // the registered route rather than the concrete request path.
            List<PolicyGrantVO> grants = ramBaseGroupService.findGrantsByRoute(request.getApp(),TargetType.Tenant.name(),
                    matched.getMethod(), matched.getPath());
            PolicyGrantVO.checkValidGrant(grants, request);

        } catch (Exception e) {
            throw new UnauthorizedException(ResultType.EXPLICIT_DENY, e.getMessage());
        }

        return AccessResult.allow();
    }

    @Override
    public int getOrder() {
        return PolicyOrder.API_AUTH_BASE.order();
    }
}
