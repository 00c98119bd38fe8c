package com.drarenor.dap.middleware.omc.domain.gmc;

/**
 * One goods of a pack notice, given by code and name. The no-argument constructor leaves both
 * fields null.
 */
public class PackNoticeItemVO {

    private String goodsCode;
    private String goodsName;

    public PackNoticeItemVO() {
    }

    public PackNoticeItemVO(String goodsCode, String goodsName) {
        this.goodsCode = goodsCode;
        this.goodsName = goodsName;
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
