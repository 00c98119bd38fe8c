package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.List;

/**
 * The modules of one authorization with its period and usage.
 */
@Data
@NoArgsConstructor
public class AuthorizationModuleWithPurchaseVO {
    private String purchaseId;
    private String tenantId;
    private String goodsCode;
    private int paymentType;
    private int totalUsage;
    private int remainingUsage;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private List<AuthorizationModuleVO> modules;

    /**
     * goodsCode comes from the authorization's code. modules holds the same list object as the
     * authorization's enabledModules, so changes to one show in the other. A null authorization
     * throws.
     */
    public AuthorizationModuleWithPurchaseVO(AuthorizationVO authorization) {
        this.purchaseId = authorization.getPurchaseId();
        this.tenantId = authorization.getTenantId();
        this.goodsCode = authorization.getCode();
        this.paymentType = authorization.getPaymentType();
        this.totalUsage = authorization.getTotalUsage();
        this.remainingUsage = authorization.getRemainingUsage();
        this.effectiveTime = authorization.getEffectiveTime();
        this.expiredTime = authorization.getExpiredTime();
        this.modules = authorization.getEnabledModules();
    }
}
