package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.domain.BasePage;

/**
 * Adds no fields. All its state is inherited from BasePage.
 */
public class OMBillSearchConditionVO extends BasePage {
}
