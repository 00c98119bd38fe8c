package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid;

import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cart that reached the paid flow without a payment (nothing to pay, or BNPL: paid by the later
 * bills) is marked paid here; a paid cart passes unchanged.
 */
@Service
public class PaymentCartPaidStep implements CartOrderFlow {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderUpdateMapper orderUpdateMapper;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        // Common orders pass straight through, because the callers pay them before the flow runs.
        if (body.getCategory() != OrderShoppingEnum.COMMON_ORDER) {
            // read through MyBatis: a cart just set paid through MyBatis in this transaction still
            // shows unpaid in JPA's cached order
            OrderVO cart = orderMapper.findCartOrders(body.getCartCode(), true).stream()
                    .filter(order -> order.getSid().equals(body.getCartSid())).findFirst().get();
            if (!OrderStatusEnum.Paid.getValue().equals(cart.getOrderStatus())) {
                // BNPL only sets the cart status to paid by cart code, with no payment record.
                // Anything else is paid as Free for the whole cart.
                if (Boolean.TRUE.equals(body.getBnpl())) {
                    orderUpdateMapper.updateCartOrderStatus(OrderStatusEnum.Paid.getValue(), cart.getCartCode());
                } else {
                    orderService.payOrderCart(orderQueryService.getOrderBySid(cart.getSid()), body.getOrders(), PaymentTypeEnum.Free, null);
                }
            }
        }
        chain.doNextStep(body);
    }
}
