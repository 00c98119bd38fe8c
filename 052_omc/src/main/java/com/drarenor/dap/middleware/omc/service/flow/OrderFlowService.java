package com.drarenor.dap.middleware.omc.service.flow;

import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;

import java.util.List;

/**
 * Runs the order flows; each leaves its result in OrderFlowContextHolder.
 */
public interface OrderFlowService {

    /**
     * Creates a pack order from the submitted member orders (unpaid flow; paid flow too when
     * nothing is to be paid now).
     */
    void submitPackOrder(PackOrderVO packOrder);

    /**
     * Asks the payment gateway whether the single order is paid and, when it is, records the
     * payment and runs the paid flow. The result data is Boolean.TRUE or FALSE.
     */
    void checkBaseOrder(OrderVO order);

    /**
     * The same check for a cart (or pack) order; the result data is a StdData, ok once paid.
     */
    void checkCartOrder(Long cartSid, String cartCode);

    /**
     * Confirms the offline payment of a single order and runs the paid flow.
     */
    void checkOfflineBaseOrder(OrderVO order, OfflineVO offline);

    /**
     * Confirms the offline payment of a cart order and runs the paid flow.
     */
    void checkOfflineCartOrder(Long cartSid, String cartCode, OfflineVO offline);

    /**
     * Runs the paid flow of a single order whose payment a gateway callback recorded.
     */
    void checkCallbackBaseOrder(OrderVO order);

    /**
     * Runs the paid flow of a cart order whose payment a gateway callback recorded.
     */
    void checkCallbackCartOrder(Long cartSid, String cartCode, List<OrderVO> orders);
}
