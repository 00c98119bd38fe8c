package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Invoice types; the constant name is the stored value.
 */
public enum InvoiceTypeEnum {
    TRIPLET("三联式发票"),
    DUPLEX("二联式发票"),
    ENTERPRISE_VAT_TRANSFER_INVOICE("企业增值税专用发票"),
    ENTERPRISE_VAT_ORDINARY_INVOICE("企业增值税普通发票"),
    PERSONAL_VAT_ORDINARY_INVOICE("个人增值税普通发票");

    private final String name;

    InvoiceTypeEnum(String name) {
        this.name = name;
    }

    /**
     * The display name of a stored type; an unknown type is returned as given.
     */
    public static String getName(String type) {
        for (InvoiceTypeEnum e : values()) {
            // Matches the constant name case-sensitively. A null type matches nothing and comes
            // back as null.
            if (e.name().equals(type)) {
                return e.name;
            }
        }
        return type;
    }
}
