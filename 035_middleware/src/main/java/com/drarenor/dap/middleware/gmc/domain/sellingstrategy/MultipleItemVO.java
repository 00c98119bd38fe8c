/*
 * Carries one item line of a selling strategy with Bean Validation constraints. It converts to and
 * from the MultipleItem entity by copying same-named properties.
 */
package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import com.drarenor.dap.middleware.gmc.entity.MultipleItem;

import java.math.BigDecimal;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.BeanUtils;

public class MultipleItemVO {
    /**
     * The constraints take effect only when a Bean Validation validator runs on this object. The
     * class never checks them itself, and its setters accept null.
     */
    @NotNull(message = "sid不允许为空")
    private Long sid;

    @NotNull(message = "销售方案sid不允许为空")
    private Long sellingStrategySid;

    @NotBlank(message = "品号不允许为空")
    private String itemCode;

    @NotBlank(message = "品名不允许为空")
    private String itemName;

    @NotNull(message = "分摊类型不允许为空")
    private ApportionType apportionType;

    @NotNull(message = "数量不允许为空")
    private Integer quantity;

    @NotBlank(message = "单位不允许为空")
    private String unit;

    /**
     * unitPrice is the only field without a constraint, so it may be null even when the object
     * validates.
     */
    private BigDecimal unitPrice;

    /**
     * The prices, like quantity, only need to be present; any BigDecimal passes, including zero or
     * a negative value.
     */
    @NotNull(message = "原价不允许为空")
    private BigDecimal originalPrice;

    @NotNull(message = "标准价不允许为空")
    private BigDecimal standardPrice;

    @NotNull(message = "合约价不允许为空")
    private BigDecimal contractPrice;

    @NotNull(message = "是否预设品号不允许为空")
    private Boolean preset;

    /**
     * Returns a new MultipleItem filled by BeanUtils.copyProperties. Properties with no matching
     * name and assignable type on the entity stay unset, and no validation runs during the copy.
     */
    public MultipleItem generateMultipleItem(){
        MultipleItem multipleItem = new MultipleItem();
        BeanUtils.copyProperties(this, multipleItem);
        return multipleItem;
    }

    /**
     * Overwrites this instance's matching properties with the entity's values, nulls included, and
     * returns this same object rather than a new one. Properties the entity lacks keep their old
     * values, so a reused instance can mix old and new data.
     */
    public MultipleItemVO generateMultipleItemVO(MultipleItem multipleItem){
        BeanUtils.copyProperties(multipleItem, this);
        return this;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getSellingStrategySid() {
        return sellingStrategySid;
    }

    public void setSellingStrategySid(Long sellingStrategySid) {
        this.sellingStrategySid = sellingStrategySid;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ApportionType getApportionType() {
        return apportionType;
    }

    public void setApportionType(ApportionType apportionType) {
        this.apportionType = apportionType;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(BigDecimal standardPrice) {
        this.standardPrice = standardPrice;
    }

    public BigDecimal getContractPrice() {
        return contractPrice;
    }

    public void setContractPrice(BigDecimal contractPrice) {
        this.contractPrice = contractPrice;
    }

    public Boolean getPreset() {
        return preset;
    }

    public void setPreset(Boolean preset) {
        this.preset = preset;
    }
}
