/*
 * Applies API key plus signature authorization to requests that match the app's ApiAuthSign
 * patterns. A matched route first needs a valid tenant grant. The signature arguments are then
 * read from the dev-args header, and the developer secret is fetched for the dev-id header. The
 * signature is verified against that secret. A successful check writes a VerifyLog to the Redis
 * cache, keyed by tenant and developer key. Any failure ends as an UnauthorizedException with
 * EXPLICIT_DENY.
 */
package com.drarenor.dap.middle.ram.service.access.api.handler;

import com.drarenor.dap.middle.ram.domain.PolicyOrder;
import com.drarenor.dap.middle.ram.domain.access.ApiAccessUser;
import com.drarenor.dap.middle.ram.domain.console.policy.PolicyGrantVO;
import com.drarenor.dap.middle.ram.domain.enums.ApiPolicyType;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.sign.RamSignInfo;
import com.drarenor.dap.middle.ram.domain.sign.VerifyLog;
import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.service.access.api.RamApiPolicyHandler;
import com.drarenor.dap.middle.ram.service.core.RamBaseGroupService;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middle.ram.support.iam.RedisCache;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.util.MatcherUtils;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

@Service
public class RamAuthSignApiPolicyHandler extends RamApiPolicyHandler implements Ordered {

    private final RamHandlerSupport ramHandlerSupport;

    public RamAuthSignApiPolicyHandler(RamBaseGroupService baseGroupService, RamHandlerSupport ramHandlerSupport) {
        super(baseGroupService);
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AccessResult handle(ApiAccessUser request) {
        // 1. 获取请求方法+路由匹配的mapping路由
        MappingRegistry mappingRegistry = ramBaseGroupService.getPattern(request.getApp(), request.getAppId(),
                ApiPolicyType.ApiAuthSign.name());

        // 2. 请求路由是否存在于基础签名鉴权范围内
        PatternVO matched = MatcherUtils.matches(request.getMethod(), request.getPath(), mappingRegistry);
        if (matched == null) {
            return AccessResult.allow();
        }

        // 3. API Key + Sign 鉴权, 以当前用户所属租户检查是否具备此路由权限
        try {
            // The grant check runs before verifySign, so a tenant without a grant for the route is
            // denied before any secret is fetched.
            List<PolicyGrantVO> grants = ramBaseGroupService.findGrantsByRoute(request.getApp(), TargetType.Tenant.name(),
                    matched.getMethod(), matched.getPath());
            PolicyGrantVO.checkValidGrant(grants, request);
            // 签名验证
            verifySign(request);
        } catch (Exception e) {
            // Every exception from the grant check or verifySign, including the signature-mismatch
            // one, is rewrapped here as EXPLICIT_DENY with the original message.
            throw new UnauthorizedException(ResultType.EXPLICIT_DENY, e.getMessage());
        }

        return AccessResult.allow();
    }

    /**
     * Returns normally only when SignUtils accepts the parsed fields against the developer secret;
     * otherwise it throws.
     */
    private void verifySign(ApiAccessUser request) {
        String signHeader = request.getHeaders().get(DapHttpHeaders.DEV_ARGS.getHeader());
        // The header is parsed into a RamSignInfo and verified as parsed; no method, path or key
        // from the request is filled in.
        RamSignInfo signInfo = RamSignInfo.get(signHeader, RamSignInfo.class);
        VerifyUtils.sign(signInfo, () -> true);
        // 验签规则
        String devKey = request.getHeaders().get(DapHttpHeaders.DEV_ID.getHeader());
        String devSecret = ramHandlerSupport.getDevSecret(request.getUserToken(), devKey);
        // The whole sign info is turned into a map and checked against the secret looked up for
        // the developer key.
        boolean verified = SignUtils.verify(JsonUtils.objToMap(signInfo), devSecret);

        if (verified) {
            // save record
            verifyLog(devKey, devSecret, request);
            return;
        }

        throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE);
    }

    /**
     * Records a successful check with its time, tenant, user, system and developer key, stored in
     * RedisCache under the tenant sid and developer key.
     */
    private void verifyLog(String devKey, String devSecret, ApiAccessUser request) {
        VerifyLog verifyLog = new VerifyLog();
        verifyLog.setVerifyDate(LocalDateTime.now());
        verifyLog.setTenantSid(request.getTenantSid());
        verifyLog.setUserSid(request.getUserSid());
        verifyLog.setSysSid(request.getSysSid());
        verifyLog.setSysId(request.getSysId());
        verifyLog.setDevKey(devKey);
        verifyLog.setDevSecret(devSecret);

        RedisCache.setIsvCredentialRecord(request.getTenantSid(), devKey, verifyLog);
    }

    @Override
    public int getOrder() {
        return PolicyOrder.API_AUTH_SIGN.order();
    }
}
