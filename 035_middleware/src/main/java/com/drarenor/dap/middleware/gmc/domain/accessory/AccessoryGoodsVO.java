package com.drarenor.dap.middleware.gmc.domain.accessory;

import lombok.Data;

/**
 * An accessory strategy of a main strategy, with goods and strategy names.
 */
@Data
public class AccessoryGoodsVO {
    /**
     * sid of the main strategy; accessoryStrategySid is the strategy of the accessory goods.
     */
    private Long sid;
    private Long strategySid;
    private String accessoryCode;
    private String accessoryName;
    private Long accessoryStrategySid;
    private String accessoryStrategyName;
    private Integer type;
    private Integer sort;
}
