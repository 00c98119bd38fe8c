/*
 * Authorizes API subscription calls that carry a secret key header. The key is AES-decrypted and
 * split into tenant, system, user and timestamp. The tenant and system are sent with the method
 * and path to the handler support, which returns an auth result. That result is checked for system
 * ownership and remaining usage. For the APIQUOTA category it is also checked for expiry and
 * subscribed APIs. Any failure becomes an UnauthorizedException with EXPLICIT_DENY, and a passing
 * request gets a next result.
 */
package com.drarenor.dap.middle.ram.service.access.apisub.handler;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.ram.constant.RamI18nError;
import com.drarenor.dap.middle.ram.domain.PolicyOrder;
import com.drarenor.dap.middle.ram.domain.access.ApiSubAccessUser;
import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.domain.remote.AuthApiVO;
import com.drarenor.dap.middle.ram.domain.remote.AuthCodeVO;
import com.drarenor.dap.middle.ram.domain.remote.AuthResultVO;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;
import com.drarenor.dap.middle.ram.domain.request.AccessUser;
import com.drarenor.dap.middle.ram.service.access.apisub.RamApiSubPolicyHandler;
import com.drarenor.dap.middle.ram.support.RamHandlerSupport;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.springframework.core.Ordered;
import org.springframework.util.CollectionUtils;

/**
 * 新接口订阅治理鉴权
 * API Key + Secret Key
 */
public class RamAuthApiSubPolicyHandler extends RamApiSubPolicyHandler implements Ordered {

    private final RamHandlerSupport ramHandlerSupport;

    public RamAuthApiSubPolicyHandler(RamHandlerSupport ramHandlerSupport) {
        this.ramHandlerSupport = ramHandlerSupport;
    }

    @Override
    public AccessResult handle(ApiSubAccessUser request) {
        try {
            // 1. 解析SecretKey授权码
            AuthCodeVO authCode = analysis(request);

            // 2. 鉴权码校验(中台)
            AuthResultVO authResult = ramHandlerSupport.getAuthResult(authCode.getTenantId(), authCode.getSysId(),
                    request.getMethod(), request.getPath());

            // 3. 合法性校验
            // SecretKey 所属应用 和 URL 中应用一致
            if (isNotBelongToCurrentApi(request, authResult, authCode.getSysId())) {
                throw new BusinessException("应用[" + request.getSysId() + "]不属于技能中心商品归属应用");
            }

            // 4. 鉴权校验 (次数)
            if (authResult.getPaymentType() == 0 && authResult.getRemainUsage() <= 0) {
                // Reached when the payment type is 0 and remaining usage is 0 or less; for
                // example, remaining usage -1 under type 0 is denied. Other payment types skip
                // this count check.
                throw new BusinessException(RamI18nError.CAC_AUTH_COUNT_ZERO);
            }

            if ("APIQUOTA".equalsIgnoreCase(authResult.getCategory())) {
                // A missing expiry counts as expired. For example, an expiry of yesterday leaves
                // now after it, so the request is rejected.
                if (authResult.getExpiredDateTime() == null || LocalDateTime.now().isAfter(authResult.getExpiredDateTime())) {
                    throw new BusinessException(RamI18nError.API_SUBSCRIBE_EXPIRED, authCode.getTenantId());
                }

                if (CollectionUtils.isEmpty(authResult.getApis())) {
                    throw new BusinessException(RamI18nError.API_SUBSCRIBE_NONE,
                            authCode.getTenantId(), request.getMethod(), request.getPath());
                }
                // Takes the first API entry whose expiry is still in the future and skips entries
                // without an expiry. Only whether such an entry exists is used.
                AuthApiVO authApiVO = authResult.getApis().stream().filter(e -> e.getExpiredTime() != null && e.getExpiredTime().isAfter(LocalDateTime.now()))
                        .findFirst().orElse(null);
                if (authApiVO == null) {
                    throw new BusinessException(RamI18nError.API_SUBSCRIBE_EXPIRED, authCode.getTenantId());
                }

                // 嵌套场景 - 增量叠加购买, 有效期内, 检查增量剩余可用次数
                if (authResult.getPaymentType() == 4) {
                    // For payment type 4, the nested resource good must also have remaining usage
                    // above zero. A null good or a null count fails the same way as zero.
                    AuthResultVO resourceGood = authResult.getResourceGood();
                    if (resourceGood == null || resourceGood.getRemainUsage() == null || resourceGood.getRemainUsage() <= 0) {
                        throw new BusinessException(RamI18nError.CAC_AUTH_COUNT_ZERO);
                    }
                }
            }

        } catch (Exception e) {
            throw new UnauthorizedException(ResultType.EXPLICIT_DENY, e.getMessage());
        }
        return AccessResult.next();
    }

    /**
     * Returns false at once when the request's system equals the key's system. A null request
     * system therefore always falls through to the category and goods test.
     */
    private static boolean isNotBelongToCurrentApi(AccessUser request, AuthResultVO authResult, String currentApiId) {
        String sysId = request.getSysId();
        if (sysId != null && sysId.equals(currentApiId)) {
            return false;
        }
        return !"APIQUOTA".equalsIgnoreCase(authResult.getCategory()) &&
                (authResult.getApiGoods() != null && authResult.getApiGoods().stream().noneMatch(p -> p.getCode().equals(sysId)));
    }

    /**
     * The last field is epoch milliseconds, converted to local time in the system default zone.
     */
    private AuthCodeVO analysis(AccessUser request) {
        try {
            String secretKey = request.getHeaders().get(DapHttpHeaders.SECRET_KEY.getHeader());
            // The split pattern escapes $ and ^ so they are literal characters of one separator.
            // Exactly four parts are required.
            String[] content = AES.decryptCBC(secretKey, KeyConstant.OTHER).split("@#\\$%\\^_");
            if (content.length == 4) {
                AuthCodeVO authCode = new AuthCodeVO();
                authCode.setTenantId(content[0]);
                authCode.setSysId(content[1]);
                authCode.setUserId(content[2]);
                Instant instant = Instant.ofEpochMilli(Long.parseLong(content[3]));
                authCode.setTimestamp(LocalDateTime.ofInstant(instant, ZoneId.systemDefault()));
                return authCode;
            }
            // This throw is inside the try, so it is caught below. Like a decrypt or number-parse
            // failure, it is rewrapped as IAM_AUTH_CODE_INVALID with the message.
            throw new BusinessException("非法授权码：" + secretKey);
        } catch (Exception e) {
            throw new BusinessException(RamI18nError.IAM_AUTH_CODE_INVALID, e.getMessage());
        }
    }

    @Override
    public int getOrder() {
        return PolicyOrder.API_SUB_AUTH.order();
    }
}
