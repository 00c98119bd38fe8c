package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Period states of an installment order, as the payment gateway names them (dwpay AlterType).
 */
public enum InstallmentOrderStatusEnum {
    SUSPEND("suspend"),
    TERMINATE("terminate"),
    RESTART("restart");

    /**
     * code is the lowercase form of the constant name. Use getCode, not name(), where the
     * lowercase value is needed.
     */
    private final String code;

    InstallmentOrderStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
