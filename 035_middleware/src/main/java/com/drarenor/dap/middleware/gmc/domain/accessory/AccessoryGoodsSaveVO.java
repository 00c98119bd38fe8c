package com.drarenor.dap.middleware.gmc.domain.accessory;

import lombok.Data;

import java.util.List;

/**
 * The accessory (dependent) strategies of a main strategy; type 0 skips the platform check.
 */
@Data
public class AccessoryGoodsSaveVO {
    private Long strategySid;
    /**
     * An Integer, so it may be null. Only type 0 skips the platform check.
     */
    private Integer type;
    private List<AccessoryGoodsVO> accessories;
}
