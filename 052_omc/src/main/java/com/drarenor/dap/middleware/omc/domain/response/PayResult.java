/*
 * Adds a payment form to BaseResult; it stays null until setPayQuery is called.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.domain.remote.PayQuery;

public class PayResult extends BaseResult {
    private PayQuery payQuery; // 支付表单

    public PayQuery getPayQuery() {
        return payQuery;
    }

    public void setPayQuery(PayQuery payQuery) {
        this.payQuery = payQuery;
    }
}
