package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * Purchased user count of a tenant goods.
 */
@Data
public class PurchaseUserCountInfoVO {
    private String tenantId;
    private String goodsCode;
    /**
     * Integer, so a missing count stays null rather than 0.
     */
    private Integer totalCount;
}
