package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

/**
 * A purchase with more seated users than it bought.
 */
@Data
public class OverUseVO {
    private String purchaseId;
    private String tenantId;
    private String tenantName;
    private String productCode;
    private String productName;
    /**
     * Seats bought and seats taken; a purchase is over-used when used exceeds total, for example
     * 12 against 10.
     */
    private int total;
    private int used;
    private String cleanDate;
}
