package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * One tenant's authorization of one goods; its counts live in purchasecount and its modules in purchasemodule.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase")
public class Purchase extends BaseEntity {

    /**
     * Never null and at most 40 characters. PurchaseApi.purchaseId and UserInCounting.purchaseId
     * use the same length.
     */
    @Column(nullable = false, length = 40)
    private String id;
    private Integer sequenceId;
    private String type;
    private String shipmentId;
    /**
     * Holds Customer.id, which has the same 100-character length.
     */
    @Column(length = 100)
    private String customerId;
    @Column(length = 1000)
    private String memo;
    private String productId;
    private String productCode;
    private String itemId;
    private String strategyId;
    private String productType;
    private String productName;
    private String productVersion;
    private Integer trialDays;
    private String useType;
    private String state;
    private String ticketId;
    private String createUserId;
    private LocalDateTime createDateTime;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String registerUserId;
    private LocalDateTime registerDateTime;
    private String confirmUserId;
    private LocalDateTime confirmDateTime;
    /**
     * enabled and multiLogin are primitives, so they read false when never set. bufferPeriod,
     * transferUnused and monthlyPlan are boxed and can be null.
     */
    private boolean enabled;
    private Boolean bufferPeriod;
    private boolean multiLogin;
    private String goodsAliasId;
    private Integer initialize;
    private String expireNotice;
    private Boolean transferUnused;
    private Boolean monthlyPlan;
    private String bundleCode;
    private String bundleName;
    private String resourceCategory;
    private String batchCode;
    /**
     * Transient, so it is not a column of purchase and is empty after every load until set again.
     */
    @Transient
    private String tenantName;
}
