/*
 * Pairs a selling strategy id with its order count as a plain holder. Both values are boxed, so
 * either reads null when the no-argument constructor is used and no setter runs.
 */
package com.drarenor.dap.middleware.omc.domain.response;

public class OrderCountResult {

    private Long sellingStrategyId;
    private Integer orderCount;

    public OrderCountResult() {

    }

    public OrderCountResult( Long sellingStrategyId, Integer orderCount) {
        this.sellingStrategyId = sellingStrategyId;
        this.orderCount = orderCount;
    }

    public Long getSellingStrategyId() {
        return sellingStrategyId;
    }

    public void setSellingStrategyId(Long sellingStrategyId) {
        this.sellingStrategyId = sellingStrategyId;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }
}
