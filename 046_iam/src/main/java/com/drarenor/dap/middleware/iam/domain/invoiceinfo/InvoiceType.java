/*
 * Invoice kinds; no values are assigned, so each ordinal follows declaration order and reordering
 * would shift any ordinal-based mapping.
 */
package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

public enum InvoiceType {
    /**
     * 增值稅普通發票
     */
    ENTERPRISE_VAT_ORDINARY_INVOICE,

    /**
     * 增值稅專用發票
     */
    ENTERPRISE_VAT_TRANSFER_INVOICE,

    /**
     * 個人 普通發票
     */
    PERSONAL_VAT_ORDINARY_INVOICE,

    /**
     * 三聯式發票
     */
    TRIPLET,

    /**
     * 二聯式發票
     */
    DUPLEX
}
