package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * An attached goods linked to a main goods and a main strategy. It has its own goods and strategy
 * identifiers.
 */
public class AttachedGoodsVO {

    private String attachedGoodsCode;
    private String categoryId;
    /**
     * The attached strategy appears twice: as a Long sid here and as a String id in
     * attachedStrategyId. These are separate fields, and nothing here keeps them consistent.
     */
    private Long attachedStrategySid;
    private Long attachedGoodsSid;
    private String attachedGoodsDisplayName;
    /**
     * The main goods and main strategy are referred to by code. The attached ones are referred to
     * by sid and id.
     */
    private String mainGoodsCode;
    private String mainStrategyCode;
    private String attachedStrategyId;
    /**
     * An Integer code that is null when not set. The meaning of its values is defined outside this
     * class.
     */
    private Integer paymentType;

    public String getAttachedGoodsCode() {
        return attachedGoodsCode;
    }

    public void setAttachedGoodsCode(String attachedGoodsCode) {
        this.attachedGoodsCode = attachedGoodsCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getAttachedStrategySid() {
        return attachedStrategySid;
    }

    public void setAttachedStrategySid(Long attachedStrategySid) {
        this.attachedStrategySid = attachedStrategySid;
    }

    public Long getAttachedGoodsSid() {
        return attachedGoodsSid;
    }

    public void setAttachedGoodsSid(Long attachedGoodsSid) {
        this.attachedGoodsSid = attachedGoodsSid;
    }

    public String getAttachedGoodsDisplayName() {
        return attachedGoodsDisplayName;
    }

    public void setAttachedGoodsDisplayName(String attachedGoodsDisplayName) {
        this.attachedGoodsDisplayName = attachedGoodsDisplayName;
    }

    public String getMainGoodsCode() {
        return mainGoodsCode;
    }

    public void setMainGoodsCode(String mainGoodsCode) {
        this.mainGoodsCode = mainGoodsCode;
    }

    public String getMainStrategyCode() {
        return mainStrategyCode;
    }

    public void setMainStrategyCode(String mainStrategyCode) {
        this.mainStrategyCode = mainStrategyCode;
    }

    public String getAttachedStrategyId() {
        return attachedStrategyId;
    }

    public void setAttachedStrategyId(String attachedStrategyId) {
        this.attachedStrategyId = attachedStrategyId;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }
}
