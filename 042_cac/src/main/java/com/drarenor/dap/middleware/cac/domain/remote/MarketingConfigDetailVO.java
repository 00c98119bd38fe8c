package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A goods attached to a platform goods (GMC marketing config).
 */
@Data
public class MarketingConfigDetailVO {
    private String goodsCode;
    /**
     * The goods attached to goodsCode, which is the platform goods.
     */
    private String attachedGoodsCode;
}
