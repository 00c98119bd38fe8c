package com.drarenor.dap.middleware.omc.domain.bnpl;

/**
 * One goods line: code, names and a boxed quantity that may be null.
 */
public class BnplOrderGoodsVO {

    private String goodsCode;
    private String goodsName;
    private String strategyName;
    private Integer quantity;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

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
}
