package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.remote.ResourceGoods;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import com.drarenor.dap.middleware.cac.entity.PurchaseApi;
import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseModule;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A tenant's authorization of a goods as the other applications read it: period, counts and the
 * enabled modules with their actions and APIs. id and purchaseId both hold the purchase id.
 */
@Data
@NoArgsConstructor
public class AuthorizationVO {
    private String id;
    private String purchaseId;
    /**
     * tenantId and customerId both take the purchase's customer id.
     */
    private String tenantId;
    private String customerId;
    private String tenantName;
    private String code;
    private String displayName;
    private String categoryId;
    private String itemId;
    private String version;
    private String memo;
    private String lastStrategyId;
    private int paymentType;
    private String customUnit;
    private String customattributes;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Boolean bufferPeriod;
    private Integer initialize;
    private String expireNotice;
    private String bundleCode;
    private String bundleName;
    private String batchCode;
    private int totalUsage;
    private int remainingUsage;
    private int monthlyUsage;
    private int totalUserCount;
    private int userCount;
    /**
     * Starts empty and the constructors only append, so it is not null unless a setter replaces
     * it.
     */
    private List<AuthorizationModuleVO> enabledModules = new ArrayList<>();
    private Boolean market;
    private Integer onShelve;
    private Long goodsSid;
    private Integer currentTotalUsage;
    private LocalDateTime currentEffectiveTime;
    private LocalDateTime currentExpiredTime;
    private Long purchaseCountSid;
    private List<ResourceGoods> resourceGoods;
    private List<ResourceGoods> mainGoods;
    private Long todayInvokeCount;
    private Long totalInvokeCount;
    private Long failInvokeCount;

    /**
     * Copies identity, goods and period only; counts stay 0 and modules empty.
     */
    public AuthorizationVO(Purchase purchase) {
        this.id = purchase.getId();
        this.purchaseId = purchase.getId();
        this.tenantId = purchase.getCustomerId();
        this.customerId = purchase.getCustomerId();
        this.tenantName = purchase.getTenantName();
        this.code = purchase.getProductCode();
        this.displayName = purchase.getProductName();
        this.categoryId = purchase.getProductType();
        this.itemId = purchase.getItemId();
        this.version = purchase.getProductVersion();
        this.memo = purchase.getMemo();
        this.lastStrategyId = purchase.getStrategyId();
        this.effectiveTime = purchase.getEffectiveDateTime();
        this.expiredTime = purchase.getExpiredDateTime();
        this.bufferPeriod = purchase.getBufferPeriod();
        this.initialize = purchase.getInitialize();
        this.expireNotice = purchase.getExpireNotice();
        this.bundleCode = purchase.getBundleCode();
        this.bundleName = purchase.getBundleName();
        this.batchCode = purchase.getBatchCode();
    }

    /**
     * Actions and conditions may cover modules of other purchases; each module takes its own.
     */
    public AuthorizationVO(Purchase purchase, PurchaseCount count, List<PurchaseModule> modules, Map<String, List<PurchaseApi>> apis,
                           List<PurchaseAction> actions, List<PurchaseCondition> conditions) {
        // count may be null, and then payment type and all usage and seat counts stay 0. modules,
        // apis, actions and conditions must not be null.
        this(purchase);
        if (count != null) {
            this.paymentType = count.getPaymentType();
            this.customUnit = count.getCustomUnit();
            this.customattributes = count.getCustomattributes();
            this.totalUsage = count.getTotalUsageBound();
            this.remainingUsage = count.getRemainUsageBound();
            this.monthlyUsage = count.getMonthlyUsageBound();
            this.totalUserCount = count.getTotalCountBound();
            this.userCount = count.getUserCountBound();
        }
        for (PurchaseModule module : modules) {
            // A module with no entry in the API map gets an empty list.
            AuthorizationModuleVO vo = new AuthorizationModuleVO(module, apis.getOrDefault(module.getModuleId(), Collections.emptyList()));
            List<AuthorizationActionVO> actionVOS = new ArrayList<>();
            // Actions are matched to the module by its row sid, not by module id; handleActions
            // fills actionVOS from them.
            AuthorizationModuleVO.handleActions(actions.stream().filter(a -> Objects.equals(a.getPurchaseModuleSid(), module.getSid())).collect(Collectors.toList()),
                    actionVOS, conditions);
            vo.setActions(actionVOS);
            this.enabledModules.add(vo);
        }
    }

    /**
     * From the working form. Item id, version, initialize and the bundle and batch fields stay
     * unset, and totalUserCount takes the DTO's totalCount.
     */
    public AuthorizationVO(CloudPurchaseDTO purchase) {
        this.id = purchase.getPurchaseId();
        this.purchaseId = purchase.getPurchaseId();
        this.tenantId = purchase.getCustomerId();
        this.customerId = purchase.getCustomerId();
        this.tenantName = purchase.getCustomerName();
        this.code = purchase.getProductCode();
        this.displayName = purchase.getProductName();
        this.categoryId = purchase.getProductType();
        this.memo = purchase.getMemo();
        this.lastStrategyId = purchase.getStrategyId();
        this.paymentType = purchase.getPaymentType();
        this.customUnit = purchase.getCustomUnit();
        this.effectiveTime = purchase.getEffectiveDateTime();
        this.expiredTime = purchase.getExpiredDateTime();
        this.bufferPeriod = purchase.getBufferPeriod();
        this.totalUsage = purchase.getTotalUsage();
        this.remainingUsage = purchase.getRemainingUsage();
        this.totalUserCount = purchase.getTotalCount();
        this.userCount = purchase.getUserCount();
        purchase.getModules().forEach(m -> this.enabledModules.add(new AuthorizationModuleVO(m)));
    }

    /**
     * Expired from the expiry instant on: an expiredTime equal to now already counts. No expiry
     * means not expired. Reads the system clock on every call.
     */
    public Boolean getExpired() {
        return expiredTime != null && !LocalDateTime.now().isBefore(expiredTime);
    }

    /**
     * Goods counted by seats show the seats bought as their total usage.
     */
    public void updateTotalUsage() {
        // With no seats the usage total is kept. Example: totalUsage 0 and totalUserCount 20 gives
        // totalUsage 20.
        if (totalUserCount > 0) {
            this.totalUsage = totalUserCount;
        }
    }
}
