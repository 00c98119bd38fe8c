/*
 * Appends accessory orders to the body. For each order whose shopping value is the common-order
 * value, the order service builds accessory orders keyed by the body's cart code. All of them are
 * added to the body's order list before the chain continues.
 */
package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.service.order.OrderService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccessoryGoodsCartUnpaidStep implements CartOrderFlow {

    @Autowired
    private OrderService orderService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        // Collected apart and added after the loop, because adding to the list being iterated
        // would throw ConcurrentModificationException; it also keeps the new accessory orders from
        // being scanned again.
        List<OrderVO> accessoryOrders = new ArrayList<>();
        for (OrderVO order : body.getOrders()) {
            if(OrderShoppingEnum.COMMON_ORDER.getValue().equals(order.getShopping())){
                accessoryOrders.addAll(orderService.createAccessoryOrder(order, body.getCartCode()));
            }
        }
        body.getOrders().addAll(accessoryOrders);
        chain.doNextStep(body);
    }
}
