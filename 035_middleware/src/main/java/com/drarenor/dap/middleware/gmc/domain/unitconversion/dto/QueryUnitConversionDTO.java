package com.drarenor.dap.middleware.gmc.domain.unitconversion.dto;

import lombok.Data;

@Data
public class QueryUnitConversionDTO {

    /**
     * Every field stays null until a caller sets it.
     */
    private String id;
    private String modifyById;
    private String goodsCode;
}
