package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

import java.util.List;

/**
 * Goods query by sids or codes (POST /api/gmc/v2/goods/list) and the simple goods query.
 */
@Data
public class GoodsDTO {
    /**
     * sids and codes serve the list query; the single-value fields serve the simple query.
     */
    private List<Long> sids;
    private List<String> codes;
    private Integer onSale;
    private String code;
    private String categoryId;
    private String displayName;
    private String devId;
    private String sourceCloud;
    private String sourceArea;
    private String devName;
    private String description;
    private Boolean disabled;
    private Boolean showEntry;
    private List<Integer> optionalOrderPeriods;
    /**
     * A goods purpose that matching goods must not have.
     */
    private String goodsPurposeNotEq;
}
