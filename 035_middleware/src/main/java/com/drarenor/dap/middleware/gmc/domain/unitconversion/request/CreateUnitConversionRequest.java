/*
 * Holds the fields of a request to create a unit conversion, with Bean Validation annotations that
 * check them, and copies them into a CreateUnitConversionDTO. The constraints are enforced only
 * when a validator runs on this object, so it should be validated before
 * buildCreateUnitConversionDTO is called.
 */
package com.drarenor.dap.middleware.gmc.domain.unitconversion.request;

import com.drarenor.dap.middleware.gmc.domain.unitconversion.dto.CreateUnitConversionDTO;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class CreateUnitConversionRequest {

    /**
     * Non-empty, at most 50 characters, and only ASCII letters, digits, underscore, hyphen or
     * ampersand; for example "box_12&a" passes and "box 12" fails on the space.
     */
    @NotEmpty(message = "id is required!")
    @Pattern(regexp = "^[A-Za-z0-9_\\-&]+$", message="id仅支持英文大小写、数字、中划线、下划线、&符号")
    @Size(max = 50, message = "最大长度50")
    private String id;

    @NotEmpty(message = "name is required!")
    @Size(max = 50, message = "最大长度50")
    private String name;

    /**
     * Only null is rejected, so zero or negative values pass validation.
     */
    @NotNull(message = "conversionPoint is required!")
    private Integer conversionPoint;

    @Size(max = 100, message = "最大长度100")
    private String description;

    @NotEmpty(message = "goodsCode is required!")
    private String goodsCode;

    /**
     * Copies all five fields one-to-one through the getters with no checks of its own, so a null
     * field stays null in the DTO.
     */
    public CreateUnitConversionDTO buildCreateUnitConversionDTO() {

        CreateUnitConversionDTO createUnitConversionDTO = new CreateUnitConversionDTO();
        createUnitConversionDTO.setId(this.getId());
        createUnitConversionDTO.setName(this.getName());
        createUnitConversionDTO.setConversionPoint(this.getConversionPoint());
        createUnitConversionDTO.setDescription(this.getDescription());
        createUnitConversionDTO.setGoodsCode(this.getGoodsCode());

        return createUnitConversionDTO;
    }

    public Integer getConversionPoint() {
        return conversionPoint;
    }

    public void setConversionPoint(Integer conversionPoint) {
        this.conversionPoint = conversionPoint;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
