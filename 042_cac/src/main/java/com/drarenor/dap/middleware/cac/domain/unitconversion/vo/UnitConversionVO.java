package com.drarenor.dap.middleware.cac.domain.unitconversion.vo;

import lombok.Data;

/**
 * A unit conversion: points per unit.
 */
@Data
public class UnitConversionVO {
    private String id;
    private String goodsCode;
    private String name;
    /**
     * Points one unit takes; boxed, so it may be null.
     */
    private Integer conversionPoint;
}
