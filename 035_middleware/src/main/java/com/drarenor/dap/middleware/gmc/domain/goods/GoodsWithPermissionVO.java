/*
 * Names a goods code and a user id for a permission check, with a flag for also covering dealer
 * sales.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsWithPermissionVO {

    /**
     * 被拿来做权限判断的商品
     */
    private String goodsCode;

    /**
     * 判断谁有的权限
     */
    private String userId;

    /**
     * 是否要加入经销商
     * 默认要加入经销商范围
     */
    private Boolean isIncludeDealerSales = true;

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Defaults to true and stays true unless the setter changes it; the setter accepts null, in
     * which case this returns null.
     */
    public Boolean getIncludeDealerSales() {
        return isIncludeDealerSales;
    }

    public void setIncludeDealerSales(Boolean includeDealerSales) {
        isIncludeDealerSales = includeDealerSales;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getUserId() {
        return userId;
    }
}
