package com.drarenor.dap.middleware.omc.service.flow.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderFlowEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.AuthorizeCartPaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.PaymentCartPaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid.SendMailCartPaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid.AccessoryGoodsCartUnpaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid.CreateContractCartUnpaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid.CreateOrderCartUnpaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid.DataPrepareCartUnpaidStep;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid.SendMailCartUnpaidStep;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The order flows: unpaid (data check, order creation, accessories, contract, submit mails) and
 * paid (payment, authorization and initialization, payment mails). A payment check asks the
 * payment gateway; only a paid trade leads to the paid flow.
 */
@Service
public class OrderFlowServiceImpl implements OrderFlowService {

    @Autowired
    private DataPrepareCartUnpaidStep dataPrepareStep;
    @Autowired
    private CreateOrderCartUnpaidStep createOrderStep;
    @Autowired
    private AccessoryGoodsCartUnpaidStep accessoryGoodsStep;
    @Autowired
    private CreateContractCartUnpaidStep createContractStep;
    @Autowired
    private SendMailCartUnpaidStep submitMailStep;
    @Autowired
    private PaymentCartPaidStep paymentStep;
    @Autowired
    private AuthorizeCartPaidStep authorizeStep;
    @Autowired
    private SendMailCartPaidStep paidMailStep;
    @Autowired
    private DwPayService dwPayService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private OrderCrudService orderCrudService;

    /**
     * Any exception rolls back every row the unpaid steps wrote, and the rows of the chained paid
     * flow too, since both run inside this one call.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void submitPackOrder(PackOrderVO packOrder) {
        // The context holds the result for the caller, so it is cleared first; otherwise data from
        // an earlier flow on the same thread would be returned.
        OrderFlowContextHolder.reset();
        OrderComm body = new OrderComm();
        body.setCategory(OrderShoppingEnum.PACK_ORDER);
        body.setStep(OrderFlowEnum.UNPAID);
        body.setPackOrder(packOrder);
        body.setOrders(packOrder.getOrders());
        // The unpaid steps are listed in order: data preparation, order creation, accessories,
        // contract, mails. The paid chain is handed over as the follow-on of the unpaid chain.
        new OrderFlowChain(Arrays.asList(dataPrepareStep, createOrderStep, accessoryGoodsStep, createContractStep, submitMailStep),
                paidChain()).doNextStep(body);
    }

    @Override
    public void checkBaseOrder(OrderVO order) {
        OrderFlowContextHolder.reset();
        // An order already marked paid skips the gateway query and the paid flow, but still
        // reports true.
        boolean paid = OrderStatusEnum.Paid.getValue().equals(order.getOrderStatus());
        if (!paid) {
            TradeInfo trade = dwPayService.queryPayInfo(order.getOrderCode());
            paid = isPaid(trade);
            if (paid) {
                // The payment is recorded before the paid flow runs, so the paid steps see a paid
                // order.
                orderService.payOrder(order.getSid(), order.getPayPrice(), new Payment(trade), true);
                runPaid(OrderShoppingEnum.COMMON_ORDER, null, null, Collections.singletonList(order));
            }
        }
        // Base order checks put a plain Boolean in the context. The cart checks put a StdData
        // there.
        OrderFlowContextHolder.getContext().setData(paid);
    }

    @Override
    public void checkCartOrder(Long cartSid, String cartCode) {
        OrderFlowContextHolder.reset();
        // The sid may be a member order's sid. cartOrder resolves it to the cart or pack row.
        OrderVO cart = cartOrder(cartSid, cartCode);
        if (!OrderStatusEnum.Paid.getValue().equals(cart.getOrderStatus())) {
            TradeInfo trade = dwPayService.queryPayInfo(cart.getOrderCode());
            if (!isPaid(trade)) {
                // An unpaid or unknown trade writes nothing and leaves the 40003 code as the
                // result.
                OrderFlowContextHolder.getContext().setData(StdData.of(I18nCode.CODE_40003.getId(), I18nCode.CODE_40003.getMessage()));
                return;
            }
            List<OrderVO> orders = orderQueryService.getCartOrders(cartCode, true);
            // All payments share the one trade, but each gets its own order sid and pay price. For
            // example, orders of 30 and 70 give two payments of 30 and 70.
            List<Payment> payments = orders.stream().map(order -> {
                Payment payment = new Payment(trade);
                payment.setOrderSid(order.getSid());
                payment.setAmount(order.getPayPrice());
                return payment;
            }).collect(Collectors.toList());
            orderService.payOrderCart(cartCode, trade.getTradeStatus(), payments, true);
            // The cart sid and code go with the member orders, so the payment step can find the
            // cart row.
            runPaid(shoppingOf(cart), cart.getSid(), cartCode, orders);
        }
        // This is reached for a cart that was already paid as well as for one just paid, so
        // repeating the check gives the same result.
        OrderFlowContextHolder.getContext().setData(StdData.ok(cartCode));
    }

    /**
     * The offline payment and the paid flow roll back together on any exception.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void checkOfflineBaseOrder(OrderVO order, OfflineVO offline) {
        OrderFlowContextHolder.reset();
        orderService.payOrder(order.getSid(), order.getPayPrice(), PaymentTypeEnum.Offline, offline);
        runPaid(OrderShoppingEnum.COMMON_ORDER, null, null, Collections.singletonList(order));
        OrderFlowContextHolder.getContext().setData(true);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void checkOfflineCartOrder(Long cartSid, String cartCode, OfflineVO offline) {
        OrderFlowContextHolder.reset();
        OrderVO cart = cartOrder(cartSid, cartCode);
        List<OrderVO> orders = orderQueryService.getCartOrders(cartCode, true);
        orderService.payOrderCart(cart, orders, PaymentTypeEnum.Offline, offline);
        runPaid(shoppingOf(cart), cart.getSid(), cartCode, orders);
        OrderFlowContextHolder.getContext().setData(StdData.ok(cartCode));
    }

    /**
     * Nothing is paid here; the caller records the payment first, as the installment callback does
     * before calling this.
     */
    @Override
    public void checkCallbackBaseOrder(OrderVO order) {
        OrderFlowContextHolder.reset();
        runPaid(OrderShoppingEnum.COMMON_ORDER, null, null, Collections.singletonList(order));
        OrderFlowContextHolder.getContext().setData(true);
    }

    @Override
    public void checkCallbackCartOrder(Long cartSid, String cartCode, List<OrderVO> orders) {
        OrderFlowContextHolder.reset();
        OrderVO cart = cartOrder(cartSid, cartCode);
        runPaid(shoppingOf(cart), cart.getSid(), cartCode, orders);
        OrderFlowContextHolder.getContext().setData(StdData.ok(cartCode));
    }

    /**
     * A new chain is built for every run. A null follow-on ends the flow after the paid mails.
     */
    private OrderFlowChain paidChain() {
        return new OrderFlowChain(Arrays.asList(paymentStep, authorizeStep, paidMailStep), null);
    }

    /**
     * Common orders pass null for the cart sid and code. The payment step skips common orders, so
     * these nulls are not read there.
     */
    private void runPaid(OrderShoppingEnum category, Long cartSid, String cartCode, List<OrderVO> orders) {
        OrderComm body = new OrderComm();
        body.setCategory(category);
        body.setStep(OrderFlowEnum.PAID);
        body.setCartSid(cartSid);
        body.setCartCode(cartCode);
        body.setOrders(orders);
        paidChain().doNextStep(body);
    }

    /**
     * The cart (or pack) order of the cart code; the given sid may be the one of a member order.
     */
    private OrderVO cartOrder(Long sid, String cartCode) {
        // A common order here is a member of the cart. The cart row is the one whose out trade
        // number equals the cart code.
        OrderVO order = orderQueryService.getOrderBySid(sid);
        return OrderShoppingEnum.COMMON_ORDER.getValue().equals(order.getShopping())
                ? orderQueryService.getOrderBySid(orderCrudService.findByOutTradeNo(cartCode).getSid()) : order;
    }

    private static OrderShoppingEnum shoppingOf(OrderVO cart) {
        // Anything that is not a pack is treated as a cart.
        return OrderShoppingEnum.PACK_ORDER.getValue().equals(cart.getShopping()) ? OrderShoppingEnum.PACK_ORDER : OrderShoppingEnum.CART_ORDER;
    }

    private static boolean isPaid(TradeInfo trade) {
        // Both TRADE_SUCCESS and TRADE_FINISHED count as paid. A null trade counts as unpaid.
        return trade != null && (TradeStatusEnum.TRADE_SUCCESS.name().equals(trade.getTradeStatus())
                || TradeStatusEnum.TRADE_FINISHED.name().equals(trade.getTradeStatus()));
    }
}
