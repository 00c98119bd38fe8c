package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.support.remote.MailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The payment mails: a single order's pay success; for a cart, the cart's mail and one to the PM
 * per order; for a pack, the PM's mail. A BNPL cart gets the entrusted-order notice instead.
 */
@Service
public class SendMailCartPaidStep implements CartOrderFlow {

    @Autowired
    private MailService mailService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        // BNPL is checked first, so a BNPL cart or pack gets no pay-success mail.
        if (Boolean.TRUE.equals(body.getBnpl())) {
            mailService.sendNoticeBnplEntrustOrder(body.getOrders(), body.getPackOrder());
        } else if (body.getCategory() == OrderShoppingEnum.COMMON_ORDER) {
            body.getOrders().forEach(order -> mailService.sendEmailPaySuccess(order.getSid()));
        } else {
            for (OrderVO order : body.getOrders()) {
                // Each order is matched by its own shopping value. Members get the PM mail only in
                // a cart flow, so pack members get none.
                if (OrderShoppingEnum.CART_ORDER.getValue().equals(order.getShopping())) {
                    mailService.sendEmailShoppingCartPaySuccess(order.getSid());
                } else if (OrderShoppingEnum.PACK_ORDER.getValue().equals(order.getShopping())) {
                    mailService.sendEmailPackOrderPaySuccessToPM(order.getSid());
                } else if (body.getCategory() == OrderShoppingEnum.CART_ORDER) {
                    mailService.sendEmailShoppingCartPaySuccessToPm(order.getSid());
                }
            }
        }
        chain.doNextStep(body);
    }
}
