/*
 * Holds an order sid with the start and end of its shipment period as plain accessor pairs.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;

/**
 * 订单发货日期
 *
 */
public class OrderShipmentDateVO {
    /**
     * 订单sid
     */
    private Long orderSid;

    /**
     * 发货开始时间
     */
    private LocalDateTime shipmentStartDate;

    /**
     * 发货结束时间
     */
    private LocalDateTime shipmentEndDate;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    /**
     * Both bounds are zone-less LocalDateTime values, and nothing here checks that the start falls
     * before the end or that either is set.
     */
    public LocalDateTime getShipmentStartDate() {
        return shipmentStartDate;
    }

    public void setShipmentStartDate(LocalDateTime shipmentStartDate) {
        this.shipmentStartDate = shipmentStartDate;
    }

    public LocalDateTime getShipmentEndDate() {
        return shipmentEndDate;
    }

    public void setShipmentEndDate(LocalDateTime shipmentEndDate) {
        this.shipmentEndDate = shipmentEndDate;
    }
}
