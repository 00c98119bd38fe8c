package com.drarenor.dap.middleware.cac.domain.unitconversion.dto;

import lombok.Data;

/**
 * A unit conversion to save.
 */
@Data
public class MergeUnitConversionDTO {
    private String id;
    private String goodsCode;
    private String name;
    /**
     * Points one unit of this conversion takes; boxed, so it can arrive null.
     */
    private Integer conversionPoint;
}
