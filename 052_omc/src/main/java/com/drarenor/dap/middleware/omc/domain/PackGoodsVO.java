package com.drarenor.dap.middleware.omc.domain;

/**
 * Carries a single goods sid, which is null when the input leaves it out.
 */
public class PackGoodsVO {

    private Long goodsSid;

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }
}
