package com.drarenor.dap.middleware.omc.service.business;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;

/**
 * Device serials (order_device) of device goods.
 */
public interface OrderDeviceService {

    /**
     * Gives the pre-order one device serial per authorized unit of its first line (at least one),
     * valid until the line expires; returns how many.
     */
    Integer createOrderEquip(PreOrderVO preOrder);

    /**
     * Gives the order one device serial bound to the dealer's authorization code.
     */
    void createOrderEquip(Long orderSid, String authCode);
}
