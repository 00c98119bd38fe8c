package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * Simple goods info: sid, code, name, category and sale state.
 */
@Data
public class GoodsVO2 {
    private Long sid;
    private String code;
    private String displayName;
    private String categoryId;
    private String productCode;
    /**
     * Integer sale state, the same value GoodsDTO.onSale filters on.
     */
    private Integer onSale;
    private Integer paymentType;
    private String devId;
    private String servicerId;
}
