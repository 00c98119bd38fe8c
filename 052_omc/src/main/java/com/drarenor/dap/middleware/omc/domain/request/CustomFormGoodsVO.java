package com.drarenor.dap.middleware.omc.domain.request;

/**
 * Names one goods item by sid, code and name. Nothing here checks that the three refer to the same
 * item.
 */
public class CustomFormGoodsVO {

    private Long goodsSid;
    private String goodsCode;
    private String goodsName;

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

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
}
