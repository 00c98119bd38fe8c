package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * Plain holder. When built by GoodsToEnableMessageVO.generateList, categoryName stays null.
 */
public class MailGoodsDetail {

    private String goodsName;
    private String strategyName;
    /**
     * An Integer, while the finance classes use Double quantities, so converting between them may
     * lose a fraction.
     */
    private Integer quantity;
    private String remark;
    private String categoryName;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
