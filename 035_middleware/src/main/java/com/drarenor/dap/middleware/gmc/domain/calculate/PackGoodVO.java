/*
 * Describes a pack request for one tenant: a usage count, an order number, a pack id, and a list
 * of goods paired with their selling strategy ids, one PackGood per pair. It is a plain mutable
 * bean with no logic or checks.
 */
package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.util.List;

public class PackGoodVO {
    /**
     * 租户id
     */
    private String tenantId;
    /**
     * 用量
     */
    private Integer userCount;
    /**
     * 排序号
     */
    private Integer orderNumber;
    /**
     * 组合包id
     */
    private Long packSid;
    /**
     * 组合包
     */
    private List<PackGood> goods;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Long getPackSid() {
        return packSid;
    }

    public void setPackSid(Long packSid) {
        this.packSid = packSid;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if it was never set.
     */
    public List<PackGood> getGoods() {
        return goods;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setGoods(List<PackGood> goods) {
        this.goods = goods;
    }

    /**
     * Both ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    public static class PackGood {
        private long goodsSid;
        private long sellingStrategySid;

        public long getGoodsSid() {
            return goodsSid;
        }

        public void setGoodsSid(long goodsSid) {
            this.goodsSid = goodsSid;
        }

        public long getSellingStrategySid() {
            return sellingStrategySid;
        }

        public void setSellingStrategySid(long sellingStrategySid) {
            this.sellingStrategySid = sellingStrategySid;
        }
    }
}
