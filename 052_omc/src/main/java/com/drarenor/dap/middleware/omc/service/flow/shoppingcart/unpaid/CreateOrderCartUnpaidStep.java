/*
 * Creates the cart or pack order and loads the orders that later steps work on. The body's
 * category picks the service: cart orders go to the cart service and pack orders to the pack
 * service, and any other category ends the flow with a BusinessException. The response's sid and
 * cart code are stored on the body, and the response is put into the flow context as a successful
 * result. The cart's orders are then queried by cart code and replace the body's order list before
 * the chain continues.
 */
package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.CartOrderResponse;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.service.order.OrderCartService;
import com.drarenor.dap.middleware.omc.service.order.OrderPackService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateOrderCartUnpaidStep implements CartOrderFlow {

    @Autowired
    private OrderCartService orderCartService;
    @Autowired
    private OrderPackService orderPackService;
    @Autowired
    private OrderQueryService orderQueryService;

    @SuppressWarnings("deprecation")
	@Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        CartOrderResponse cartOrderResponse;

        // Enum constants are compared by identity, so a null category falls through to the
        // exception branch.
        if(body.getCategory() == OrderShoppingEnum.CART_ORDER){
            cartOrderResponse = orderCartService.createOrder(body.getCartOrder());
        } else if(body.getCategory() == OrderShoppingEnum.PACK_ORDER){
            cartOrderResponse = orderPackService.createOrder(body.getPackOrder());
        } else {
            throw new BusinessException("不支持的订单类型："+ body.getCategory());
        }

        //将订单sid写入上下文中
        body.setCartSid(cartOrderResponse.getSid());
        // The cart code set here keys the order query below and is the value the accessory step
        // passes to createAccessoryOrder.
        body.setCartCode(cartOrderResponse.getCartCode());
        OrderFlowContextHolder.getContext().setData(StdData.ok(cartOrderResponse));

        //查询和构建待处理的订单
        List<OrderVO> orders = orderQueryService.getCartOrders(body.getCartCode(), Boolean.TRUE);
        body.setOrders(orders);

        chain.doNextStep(body);
    }
}
