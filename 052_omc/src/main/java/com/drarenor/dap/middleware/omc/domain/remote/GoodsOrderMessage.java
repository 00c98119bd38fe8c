package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;

import java.util.List;

public class GoodsOrderMessage {

    private String code;
    /**
     * Held as passed, without a copy, and null until set.
     */
    private List<OrderDetailResult> orders;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<OrderDetailResult> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderDetailResult> orders) {
        this.orders = orders;
    }
}
