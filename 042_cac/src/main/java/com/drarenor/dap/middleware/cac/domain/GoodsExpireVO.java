package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * A tenant's counted goods about to expire with usage left.
 */
@Data
public class GoodsExpireVO {
    private String tenantId;
    private String tenantName;
    /**
     * The count log rows of this tenant's goods that are near expiry.
     */
    private List<PurchaseCountLogVO> expiredApps;
}
