package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.CartOrderResponse;

/**
 * Returns the same response type as the pack service.
 */
public interface OrderCartService {

    /**
     * Creates the cart order and one order per cart line, all under a new cart code.
     */
    CartOrderResponse createOrder(CartOrderVO cartOrder);
}
