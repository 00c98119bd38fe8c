package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The custom attributes of one authorization.
 */
@Data
@NoArgsConstructor
public class CustomAttributeWithPurchaseVO {
    private String purchaseId;
    private String tenantId;
    private String goodsCode;
    private String customAttributes;

    /**
     * A null count gives null attributes; purchase must not be null. The attributes are the raw
     * string stored on the count.
     */
    public CustomAttributeWithPurchaseVO(Purchase purchase, PurchaseCount count) {
        this.purchaseId = purchase.getId();
        this.tenantId = purchase.getCustomerId();
        this.goodsCode = purchase.getProductCode();
        this.customAttributes = count == null ? null : count.getCustomattributes();
    }
}
