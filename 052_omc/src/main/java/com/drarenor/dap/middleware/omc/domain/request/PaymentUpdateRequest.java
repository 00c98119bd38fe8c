/*
 * Request for updating an existing payment identified by sid. It carries the same inherited
 * payment values and an email flag as the add request.
 */
package com.drarenor.dap.middleware.omc.domain.request;

public class PaymentUpdateRequest  extends PaymentBaseRequest{

    //sid
    private Long sid;
    //是否发送邮件
    private Boolean email;

    /**
     * convert to dto
     */
    public PaymentDTO toDto() {
        // Builds a PaymentDTO keyed by sid instead of orderSid, and otherwise copies the same six
        // inherited values. The email flag stays on the request.
        PaymentDTO dto = new PaymentDTO();
        dto.setSid(sid);
        dto.setBankNo(getBankNo());
        dto.setBankCode(getBankCode());
        dto.setAmount(getAmount());
        dto.setPayDate(getPayDate());
        dto.setPayer(getPayer());
        dto.setRemittanceVoucherFileId(getRemittanceVoucherFileId());
        return dto;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }
}
