package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import lombok.Getter;
import lombok.Setter;

/**
 * A purchase condition with the goods, module and action it belongs to.
 */
@Getter
@Setter
public class PurchaseConditionVO extends PurchaseCondition {
    /**
     * These are added next to the inherited condition fields to place it under its goods, module
     * and action.
     */
    private String productCode;
    private String moduleId;
    private String actionId;
}
