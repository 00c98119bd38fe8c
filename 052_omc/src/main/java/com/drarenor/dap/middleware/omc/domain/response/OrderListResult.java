/*
 * Wraps a list of OrderVO entries and a total row count in a BaseResult. The success constructors
 * pass only a code to the base, while the error constructor passes code, data and message.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.util.List;

/**
 * 订单列表结果.
 */
public class OrderListResult extends BaseResult {
    
    private List<OrderVO> orderList; // 订单列表
    private long total; // 总条数

    public OrderListResult() {
    }

    /**
     * total stays 0 here; it is not derived from orderList.size().
     */
    public OrderListResult(String code, List<OrderVO> orderList) {
        super(code);
        this.orderList = orderList;
    }

    public OrderListResult(String code, List<OrderVO> orderList, long total) {
        super(code);
        this.orderList = orderList;
        this.total = total;
    }

    /**
     * Leaves orderList null and total at 0.
     */
    public OrderListResult(String code, String data, String errMsg) {
        super(code, data, errMsg);
    }

    public List<OrderVO> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderVO> orderList) {
        this.orderList = orderList;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
