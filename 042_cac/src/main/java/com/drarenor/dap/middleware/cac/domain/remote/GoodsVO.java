package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A goods as GMC describes it.
 */
@Data
public class GoodsVO {
    private Long id;
    private String code;
    private String goodsCode;
    private String displayName;
    /**
     * The field name must stay exactly as it is, because renaming it changes the JSON property it
     * maps to.
     */
    private String catoryId;
    private String productCode;
    private String productName;
    private Integer onSale;
    private int paymentType;
    private String customUnit;
    private Integer notificationCycle;
    private Boolean market;
    private String resourceCategory;
}
