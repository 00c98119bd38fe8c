/*
 * Request for adding a payment to an order. It adds an order sid and an email flag to the bank,
 * amount, date, payer and voucher values read through getters inherited from PaymentBaseRequest.
 */
package com.drarenor.dap.middleware.omc.domain.request;

public class PaymentAddRequest extends PaymentBaseRequest {

    //订单Sid
    private Long orderSid;
    //是否发送邮件
    private Boolean email;

    /**
     * convert to dto
     */
    public PaymentDTO toDto() {
        // Copies orderSid and the six inherited values into a new PaymentDTO. The email flag is
        // not copied, so callers must read it from this request.
        PaymentDTO dto = new PaymentDTO();
        dto.setOrderSid(orderSid);
        dto.setBankNo(getBankNo());
        dto.setBankCode(getBankCode());
        dto.setAmount(getAmount());
        dto.setPayDate(getPayDate());
        dto.setPayer(getPayer());
        dto.setRemittanceVoucherFileId(getRemittanceVoucherFileId());
        return dto;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }
}
