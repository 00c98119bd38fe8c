/*
 * Wraps a single OrderVO in a BaseResult. The code-and-order constructor passes only the code to
 * the base, while the error constructor leaves order null.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

/**
 * 订单结果.
 */
public class OrderResult extends BaseResult {
    
    private OrderVO order; // 订单

    public OrderResult() {

    }

    public OrderResult(String code, OrderVO order) {
        super(code);
        this.order = order;
    }

    public OrderResult(String code, String data, String errMsg) {
        super(code, data, errMsg);
    }

    public OrderVO getOrder() {
        return order;
    }

    public void setOrder(OrderVO order) {
        this.order = order;
    }
}
