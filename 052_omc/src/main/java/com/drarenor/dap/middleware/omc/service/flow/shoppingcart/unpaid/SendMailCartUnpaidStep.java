/*
 * Sends order-submission mails unless the body is BNPL or its goods are used for a certified test.
 * One goods sid taken from the orders' first details is checked with the goods service, and a
 * certified-test item sends the chain on with no mail. Otherwise each order's shopping value picks
 * the mail: common orders use sendEmailSubmitShoppingCartOrderToPm, cart orders use
 * sendEmailSubmitShoppingCartOrder, and pack orders use sendEmailSubmitPackOrderToPM.
 */
package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.support.remote.GoodsService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendMailCartUnpaidStep implements CartOrderFlow {
    @Autowired
    private MailService mailService;

    @Autowired
    private GoodsService goodsService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        // Only one arbitrary goods sid is checked, so one certified-test item skips mail for every
        // order in the body; a cart's or pack's head order has no detail and is passed over.
        Optional<Long> anyGoodsSid = body.getOrders().stream()
                .map(OrderVO::getFirstOrderDetail)
                .filter(Objects::nonNull)
                .map(OrderDetailVO::getGoodsSid)
                .filter(Objects::nonNull)
                .findAny();
        // When no goods sid is found, the goods service is not called and the mails are sent.
        if (anyGoodsSid.isPresent() && goodsService.usedForCertifiedTest(anyGoodsSid.get())) {
            //Loop中发证订单不需要发送信件
            chain.doNextStep(body);
            return;
        }

        for (OrderVO order : body.getOrders()) {
            // A BNPL body sends none of the three mails, and orders with any other shopping value
            // get no mail either.
            if (OrderShoppingEnum.COMMON_ORDER.getValue().equals(order.getShopping()) && !Boolean.TRUE.equals(body.getBnpl())) {
                // 組合商品或服務、單品(非使用者註冊後自動新增)
                mailService.sendEmailSubmitShoppingCartOrderToPm(order.getSid());
            } else if (OrderShoppingEnum.CART_ORDER.getValue().equals(order.getShopping()) && !Boolean.TRUE.equals(body.getBnpl())) {
                // 組合商品單品商品訂
                mailService.sendEmailSubmitShoppingCartOrder(order.getSid());
            } else if (OrderShoppingEnum.PACK_ORDER.getValue().equals(order.getShopping()) && !Boolean.TRUE.equals(body.getBnpl())) {
                // 訂單方案商品訂單
                mailService.sendEmailSubmitPackOrderToPM(order.getSid());
            }
        }
        // Both paths continue the chain exactly once, so later steps run whether or not mail was
        // sent.
        chain.doNextStep(body);
    }
}
