/*
 * Where an invoice record came from: other sources, customer certification, or a customer inside
 * the group.
 */
package com.drarenor.dap.middleware.iam.domain.invoiceinfo;

public enum SourceType {
    /**
     * 其它發票來源
     */
    OTHERS,

    /**
     * 客戶認證 認證來的
     */
    CERTIFICATION,

    /**
     * 集團內客戶
     */
    INTRA_COMPANY
}
