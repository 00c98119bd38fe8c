package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseAction;
import lombok.Getter;
import lombok.Setter;

/**
 * A purchase action with the goods and module it belongs to.
 */
@Getter
@Setter
public class PurchaseActionVO extends PurchaseAction {
    /**
     * These are added next to the inherited action fields to tie the action to its goods and
     * module.
     */
    private String productCode;
    private String moduleId;
}
