package com.drarenor.dap.middleware.omc.service.installment;

import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;

/**
 * Periodic orders. A refused gateway stop throws before anything local changes.
 */
public interface InstallmentOrderService {

    /**
     * Stops the periodic payment of the order at the gateway and marks it terminated.
     */
    void applyStopOrder(InstallmentOrder installmentOrder);

    /**
     * Records the gateway's charge of one period; a paid period is paid on its order (the base
     * order for the first period, a copy of it for the later ones) and authorized.
     */
    void callback(InstallmentOrderCallbackVO callback, OrderVO baseOrder, OrderVO currentOrder);
}
