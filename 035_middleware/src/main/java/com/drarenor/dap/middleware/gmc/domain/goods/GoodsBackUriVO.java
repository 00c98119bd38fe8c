/*
 * Pairs a goods code with a back URI string; both are plain mutable values with no validation and
 * are null until set.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsBackUriVO {

    private String goodsCode;

    private String backUri;


    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }
}
