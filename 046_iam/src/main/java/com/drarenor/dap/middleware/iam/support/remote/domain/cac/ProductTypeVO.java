/*
 * Holds a tenant id, goods id, expiry time, memo and batch code as a plain bean.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.cac;

import java.time.LocalDateTime;

/**
 * 混合云商品到期时间实体
 */
public class ProductTypeVO {

    /**
     * 租户编号
     */
    private String tenantId;

    /**
     * 商品编号
     */
    private String goodsId;

    /**
     * 到期时间
     */
    private LocalDateTime expiredDateTime;

    /**
     * 说明备注
     */
    private String memo;

    private String batchCode;

    public ProductTypeVO(){}

    /**
     * The parameters run tenantId, goodsId, batchCode, memo, which is not the field declaration
     * order. expiredDateTime is not a parameter and stays null until setExpiredDateTime is called.
     */
    public ProductTypeVO(String tenantId, String goodsId, String batchCode, String memo) {
        this.tenantId = tenantId;
        this.goodsId = goodsId;
        this.memo = memo;
        this.batchCode = batchCode;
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

    /**
     * The value is a LocalDateTime with no zone or offset, so comparisons are only meaningful
     * against times in the same implied zone.
     */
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
