package com.drarenor.dap.middleware.omc.service.flow.shoppingcart;

import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;

/**
 * A step of the cart and pack order flows.
 */
public interface CartOrderFlow extends OrderFlow {
}
