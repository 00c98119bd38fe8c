package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Filter of tenants by goods and latest expiry.
 */
@Data
public class TenantPurchaseDTO {
    /**
     * goodsCode selects one goods; goodsCodes selects several.
     */
    private String goodsCode;
    private List<String> goodsCodes;
    private LocalDateTime expiredDateTime;
}
