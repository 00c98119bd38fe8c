/*
 * Carries a request to stop an installment order: an order code and a stop reason, both marked
 * @NotBlank so that a Bean Validation check rejects null, empty or whitespace-only values.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import javax.validation.constraints.NotBlank;

public class ApplyStopInstallmentOrderVO {

    @NotBlank
    private String orderCode;
    @NotBlank
    private String stopReason;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStopReason() {
        return stopReason;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }
}
