/*
 * Holds a query request for unit conversions and copies id, modifyById and goodsCode one-to-one
 * into a QueryUnitConversionDTO through buildQueryUnitConversionDTO.
 */
package com.drarenor.dap.middleware.gmc.domain.unitconversion.request;

import com.drarenor.dap.middleware.gmc.domain.unitconversion.dto.QueryUnitConversionDTO;

import javax.validation.constraints.NotNull;

public class QueryUnitConversionRequest {

    /**
     * Both filters are unvalidated and may be null or empty.
     */
    private String id;
    private String modifyById;

    @NotNull(message = "goodsCode is required!")
    private String goodsCode;

    public QueryUnitConversionDTO buildQueryUnitConversionDTO() {
        QueryUnitConversionDTO queryUnitConversionDTO = new QueryUnitConversionDTO();
        queryUnitConversionDTO.setId(this.getId());
        queryUnitConversionDTO.setModifyById(this.getModifyById());
        queryUnitConversionDTO.setGoodsCode(this.getGoodsCode());
        return queryUnitConversionDTO;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
}
