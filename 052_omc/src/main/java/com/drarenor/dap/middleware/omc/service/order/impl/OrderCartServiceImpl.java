package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.CartOrderResponse;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.service.order.OrderCartService;
import com.drarenor.dap.middleware.omc.service.order.OrderPackService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates cart and pack orders: the parent order (cart or pack) carries the summed prices, each
 * line becomes a single order; all share one cart code.
 */
@Service
public class OrderCartServiceImpl implements OrderCartService, OrderPackService {

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private OrderService orderService;

    @Autowired
    private EnvProperties envProperties;

    /**
     * Runs the parent and every line in one transaction. rollbackFor covers checked exceptions
     * too, so a failing line removes the parent and the lines already stored, and no cart is left
     * half built.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CartOrderResponse createOrder(CartOrderVO cartOrder) {
        // The parent and all its lines share this one cart code.
        String cartCode = orderCrudService.generateCartOrderCode(envProperties.getCountry());
        Order cart = createParent(cartOrder.getCartOrder(), cartCode);
        // The parent is stored before any line. A null line list throws and rolls the parent back;
        // an empty one leaves a parent with no lines.
        return CartOrderResponse.of(cart, createLines(cartOrder.getOrders(), cartCode, null, null));
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public CartOrderResponse createOrder(PackOrderVO packOrder) {
        String cartCode = orderCrudService.generateCartOrderCode(envProperties.getCountry());
        OrderVO parent = packOrder.getPackOrder();
        // A pack gets a cart code and a pack code. Its pack sid is the goods sid, and its lines
        // take the same pack code and pack sid.
        parent.setPackCode(orderCrudService.generatePackOrderCode(envProperties.getCountry()));
        parent.setPackSid(packOrder.getGoodsSid());
        parent.setGoodsCode(packOrder.getGoodsCode());
        // The pack parent is stored under the category "pack", not under a goods category.
        parent.setCategoryId("pack");
        parent.setCredentialFileId(packOrder.getCredentialFileId());
        Order pack = createParent(parent, cartCode);
        return CartOrderResponse.of(pack, pack, createLines(packOrder.getOrders(), cartCode, pack.getPackCode(), packOrder.getGoodsSid()), null);
    }

    /**
     * Changes the given VO in place. The cart code, a fresh order code and the valid flag must be
     * set before doForward so the stored entity carries them.
     */
    private Order createParent(OrderVO parent, String cartCode) {
        parent.setCartCode(cartCode);
        parent.setOrderCode(orderCrudService.generateOrderCode(envProperties.getCountry()));
        parent.setValid(true);
        Order order = parent.doForward();
        orderCrudService.create(order);
        return order;
    }

    private List<Order> createLines(List<OrderVO> lines, String cartCode, String packCode, Long packSid) {
        List<Order> orders = new ArrayList<>();
        for (OrderVO line : lines) {
            // Every line is a common order whatever it came with; only the parent stands for the
            // cart or pack.
            line.setShopping(OrderShoppingEnum.COMMON_ORDER.getValue());
            line.setCartCode(cartCode);
            // Set even when null, so a cart line loses any pack code it came with.
            line.setPackCode(packCode);
            // A null pack sid leaves the line's own value, unlike the pack code above.
            if (packSid != null) {
                line.setPackSid(packSid);
            }
            // Re-read by sid, so the response holds the stored rows.
            orders.add(orderCrudService.findBySid(orderService.createOrder(line)));
        }
        return orders;
    }
}
