package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Payment types of payments made without the payment gateway; the id is the stored payType.
 */
public enum PaymentTypeEnum {
    Free("Free"),
    Offline("Offline"),
    AutoTest("AutoTest");

    /**
     * Each id is a literal equal to its name. Renaming a constant leaves the stored id unchanged.
     */
    private final String id;

    PaymentTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
