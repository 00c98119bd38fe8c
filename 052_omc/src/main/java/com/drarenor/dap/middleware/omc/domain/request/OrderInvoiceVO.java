/*
 * Pairs a required order sid with optional invoice data.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import javax.validation.constraints.NotNull;

/**
 * http请求类，订单发票信息VO类，用于新增或更新订单发票信息
 *
 */
public class OrderInvoiceVO {
    /**
     * omc订单发票关系表中-订单sid，对应订单sid
     */
    @NotNull(message = "订单sid不能为空")
    private Long orderSid;

    /**
     * 发票信息
     */
    private InvoiceVO invoice;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public InvoiceVO getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceVO invoice) {
        this.invoice = invoice;
    }
}
