package com.drarenor.dap.middleware.gmc.domain.unitconversion.dto;

import lombok.Data;

@Data
public class CreateUnitConversionDTO {

    private String id;
    private String name;
    /**
     * Boxed, so an absent value arrives as null rather than zero.
     */
    private Integer conversionPoint;
    private String description;
    private String goodsCode;
}
