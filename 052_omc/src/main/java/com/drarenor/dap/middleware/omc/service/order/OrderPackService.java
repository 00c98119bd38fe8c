package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.CartOrderResponse;

/**
 * Returns the same response type as the cart service.
 */
public interface OrderPackService {

    /**
     * Creates the pack order and one order per goods of the pack, all under a new cart code.
     */
    CartOrderResponse createOrder(PackOrderVO packOrder);
}
