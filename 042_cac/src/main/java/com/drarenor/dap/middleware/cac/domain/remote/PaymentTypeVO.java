package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A payment type name of a goods category (GMC).
 */
@Data
public class PaymentTypeVO {
    private String categoryId;
    private Integer paymentType;
    private String name;

    public String uniqueKey() {
        // For example, category "c1" with type 2 gives "c1-2"; a null part prints as "null".
        return categoryId + "-" + paymentType;
    }
}
