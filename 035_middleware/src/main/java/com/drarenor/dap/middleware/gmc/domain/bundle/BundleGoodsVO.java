package com.drarenor.dap.middleware.gmc.domain.bundle;

import lombok.Data;

/**
 * A bundle relation: a (parent) strategy of a goods holding a child strategy of a child goods.
 */
@Data
public class BundleGoodsVO {
    private Long sid;
    private Long strategySid;
    private String strategyName;
    private String goodsCode;
    private String goodsName;
    /**
     * The child names sit beside the parent names, so one row shows both ends of the relation.
     */
    private Long childStrategySid;
    private String childStrategyName;
    private String childGoodsCode;
    private String childGoodsName;
}
