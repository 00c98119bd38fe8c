package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * The goods of one category to cancel, with a count. totalCount is boxed and null until set.
 */
public class CancelAuth {

    private String categoryId;
    private String goodsCode;
    private Integer totalCount;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
