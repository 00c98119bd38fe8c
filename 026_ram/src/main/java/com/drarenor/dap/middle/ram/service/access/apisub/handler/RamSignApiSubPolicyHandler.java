/*
 * Verifies request signatures for API subscription calls, but only when the auth mode is
 * SIGN_COUNT; other modes pass on with a next result. The sign arguments header is parsed into an
 * ApiSignInfo, and the developer secret is fetched for the dev-id header and user token. The
 * request's method, path, developer key and user token are set into the sign info before SignUtils
 * checks it against the secret.
 */
package com.drarenor.dap.middle.ram.service.access.apisub.handler;

import com.drarenor.dap.middle.ram.domain.PolicyOrder;
import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.domain.access.AuthMode;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.sign.ApiSignInfo;
import com.drarenor.dap.middle.ram.service.access.apisub.RamApiSubPolicyHandler;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middleware.commons.crypto.SignUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.VerifyUtils;

import org.springframework.core.Ordered;

/**
 * 新接口订阅治理鉴权
 * API Key + Sign
 */
public class RamSignApiSubPolicyHandler extends RamApiSubPolicyHandler implements Ordered {

    private final RamHandlerSupport ramHandlerSupport;

    public RamSignApiSubPolicyHandler(RamHandlerSupport ramHandlerSupport) {
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AccessResult handle(ApiSubAccessUser request) {
        if (request.getAuthMode() == AuthMode.SIGN_COUNT) {
            try {
                verifySign(request);
            } catch (Exception e) {
                // Any failure from verifySign, including its own UnauthorizedException codes, is
                // rewrapped as EXPLICIT_DENY with the original message.
                throw new UnauthorizedException(ResultType.EXPLICIT_DENY, e.getMessage());
            }
        }
        return AccessResult.next();
    }

    private void verifySign(ApiSubAccessUser request) {
        String signHeader = request.getHeaders().get(DapHttpHeaders.DEV_ARGS.getHeader());
        ApiSignInfo signInfo;
        try {
            // A header that fails to parse is reported with SIGN_HEADER_ARG_PARSING_FAILED and the
            // raw header value, and handle then rewraps that error.
            signInfo = ApiSignInfo.get(signHeader, ApiSignInfo.class);
        } catch (Exception e) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_HEADER_ARG_PARSING_FAILED, signHeader);
        }
        VerifyUtils.sign(signInfo, () -> true);
        // 验签规则
        String devKey = request.getHeaders().get(DapHttpHeaders.DEV_ID.getHeader());
        String devSecret = ramHandlerSupport.getDevSecret(request.getUserToken(), devKey);

        // These fields are set from the request after parsing, overwriting any values the header
        // carried. The verified map therefore covers the method, path, developer key and token
        // actually used.
        signInfo.setMethod(request.getMethod());
        signInfo.setPath(request.getPath());
        signInfo.setDevKey(devKey);
        signInfo.setUserToken(request.getUserToken());
        boolean verified = SignUtils.verify(JsonUtils.objToMap(signInfo), devSecret);

        if (!verified) {
            throw new UnauthorizedException(CommonErrorCode.SIGN_INCONSISTENT_SIGNATURE);
        }
    }

    @Override
    public int getOrder() {
        return PolicyOrder.API_SUB_SIGN.order();
    }
}
