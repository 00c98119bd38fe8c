package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * A platform a goods is shown on or opens with, and the platform's default strategy.
 */
@Data
public class GoodsOnPlatformVO {
    private String code;
    private String platformCode;
    private String platformName;
    /**
     * The strategy this platform uses by default.
     */
    private Long defaultStrategySid;
}
