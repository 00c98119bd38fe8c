package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Payment methods whose id is a payment_method.id value.
 */
public enum PaymentMethodEnum {
    Period("Period"),
    BNPL("BNPL"),
    Remittance("Remittance");

    /**
     * The id equals the constant name, so getId and name() agree.
     */
    private final String id;

    PaymentMethodEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
