package com.drarenor.dap.middleware.cac.domain.remote;

import com.fasterxml.jackson.annotation.JsonProperty;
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
    @JsonProperty("catoryId")
    private String categoryId;
    private String productCode;
    private String productName;
    private Integer onSale;
    private Integer paymentType;
    private String customUnit;
    private Integer notificationCycle;
    private Boolean market;
    private String resourceCategory;

    public String getCatoryId() {
        return categoryId;
    }
}
