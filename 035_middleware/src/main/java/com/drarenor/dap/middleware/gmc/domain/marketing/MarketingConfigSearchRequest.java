package com.drarenor.dap.middleware.gmc.domain.marketing;

import lombok.Data;

import java.util.List;

/**
 * Search of marketing configs by types and main goods (code or name).
 */
@Data
public class MarketingConfigSearchRequest {
    /**
     * types is a list, so one search can span several config types.
     */
    private List<Integer> types;
    private String mainGoodsContent;
    private String productCode;
    private String categoryId;
}
