package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * Monthly authorization figures of one goods or product line.
 */
@Data
public class AuthStatPageResultVO {
    /**
     * Month is kept as text; whether product or goods fields are filled depends on how the row is
     * grouped.
     */
    private String month;
    private String productCode;
    private String productName;
    private String goodsCode;
    private String goodsName;
    private Integer tenantCount;
    private Integer registerCount;
    private Integer total;
    private Integer authTotal;
}
