package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.constant.PurchasecountLogCategoryEnum;
import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.beans.BeanUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

/**
 * A purchase count log row (one recharge or period of a counted goods) with its tenant and goods.
 */
@Data
@NoArgsConstructor
public class PurchaseCountLogVO {
    private long sid;
    private Long purchaseCountSid;
    private String purchaseId;
    private String tenantId;
    private String tenantName;
    private String productCode;
    private String productName;
    private int paymentType;
    private String customUnit;
    private String type;
    private int totalCountBound;
    private int userCountBound;
    private int totalUsageBound;
    private int remainUsageBound;
    private int monthlyUsageBound;
    private String customattributes;
    private int category;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String sourceCode;
    private String strategyId;
    private String strategyCode;
    private String strategyName;
    private Integer chargeType;
    private int currentTotalUsage;
    private int currentUseUsage;
    private List<AuthorizationModuleVO> enableModuleInfo;

    /**
     * The log of one recharge: what this order adds, valid until expiredDateTime.
     */
    public PurchaseCountLogVO(CloudPurchaseDTO purchase, PurchaseVO order, LocalDateTime expiredDateTime) {
        // Usage bought is orders times usage per unit, so 3 orders of 500 give 1500. A null
        // per-unit usage counts as 0, and orderNumber must not be null or unboxing throws.
        int usage = order.getOrderNumber() * Optional.ofNullable(order.getTotalUsage()).orElse(0);
        this.purchaseId = purchase.getPurchaseId();
        this.tenantId = purchase.getCustomerId();
        this.tenantName = purchase.getCustomerName();
        this.productCode = purchase.getProductCode();
        this.productName = purchase.getProductName();
        this.paymentType = purchase.getPaymentType();
        this.customUnit = purchase.getCustomUnit();
        this.type = purchase.getCountType();
        this.totalCountBound = purchase.getTotalCount();
        this.userCountBound = purchase.getUserCount();
        // A new recharge starts full: the bound, the remaining usage and the current total all
        // equal the usage bought.
        this.totalUsageBound = usage;
        this.remainUsageBound = usage;
        this.currentTotalUsage = usage;
        this.monthlyUsageBound = purchase.getMonthlyUsageBound();
        this.customattributes = purchase.getCustomattributes();
        // Every log built by this constructor is a POINT category row.
        this.category = PurchasecountLogCategoryEnum.POINT.getCode();
        // Without an effective time, the recharge starts now.
        this.effectiveDateTime = Optional.ofNullable(order.getEffectiveTime()).orElse(LocalDateTime.now());
        this.expiredDateTime = expiredDateTime;
        this.sourceCode = order.getSourceCode();
        // Without a selling strategy, the strategy fields and chargeType stay null.
        if (order.getSellingStrategy() != null) {
            this.strategyId = order.getSellingStrategy().getId();
            this.strategyCode = order.getSellingStrategy().getCode();
            this.strategyName = order.getSellingStrategy().getName();
            this.chargeType = order.getSellingStrategy().getChargeType();
        }
    }

    public PurchaseCountLog generateEntity() {
        PurchaseCountLog log = new PurchaseCountLog();
        // Copies properties that match by name and type; fields with no matching property on the
        // entity are dropped.
        BeanUtils.copyProperties(this, log);
        return log;
    }
}
