package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.enumeration.AuthCategory;
import lombok.Data;

import java.time.LocalDateTime;

/**
 * One goods of an order to authorize (OMC, BOSS): goods, strategy, counts and period.
 */
@Data
public class PurchaseVO {
    private String id;
    private String code;
    private String itemId;
    private String version;
    private String displayName;
    private String categoryId;
    private int paymentType;
    private AuthCategory category;
    /**
     * Flags that are not sent default to dealer false and overlayTenancyPeriod true. orderNumber
     * defaults to 1, and PurchaseCountLogVO multiplies it by totalUsage.
     */
    private Boolean dealer = false;
    private Boolean overlayTenancyPeriod = true;
    private SellingStrategyVO sellingStrategy;
    private Integer orderNumber = 1;
    private Integer totalCount;
    private Integer totalUsage;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Boolean bufferPeriod;
    private String goodsAliasId;
    private String memo;
    private String sourceId;
    private String sourceCode;
    private String customUnit;
    private String customattributes;
    private String expireNotice;
    private Boolean monthlyPlan;
    private Boolean transferUnused;
    private String bundleCode;
    private String bundleName;
    private String resourceCategory;
    private String mainCode;

    /**
     * An authorization entered by hand in BOSS.
     */
    public boolean bossManualAuthorization() {
        // Only the exact sourceId "ManualAuthorization" matches; null or a different case gives
        // false.
        return "ManualAuthorization".equals(sourceId);
    }
}
