/*
 * Mutable holder for a tenant id, goods id, memo, expiry time and batch code. The three-argument
 * constructor fills only tenant id, goods id and memo, so expiredDateTime and batchCode stay null
 * until their setters run; the no-argument constructor leaves every field null.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import java.time.LocalDateTime;

public class ProductTypeVO {

    private String tenantId;

    private String goodsId;

    private LocalDateTime expiredDateTime;

    private String memo;

    private String batchCode;

    /**
     * Declared explicitly because the three-argument constructor would otherwise remove the
     * implicit no-argument one.
     */
    public ProductTypeVO() {
    }

    public ProductTypeVO(String tenantId, String goodsId, String memo) {
        this.tenantId = tenantId;
        this.goodsId = goodsId;
        this.memo = memo;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }
}
