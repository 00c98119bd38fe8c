package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.domain.CartOrderVO;
import com.drarenor.dap.middleware.omc.domain.PackOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OMBillSearchConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OfflineVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPriceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.TossstatusVO;
import com.drarenor.dap.middleware.omc.domain.response.OMBillSearchResultVO;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.github.pagehelper.PageSerializable;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public interface OrderService {

    /**
     * Returns the new order's sid; the installment flow stores it on the period order.
     */
    long createOrder(OrderVO orderVO);

    void getMyCoupon(OrderVO orderVO, long tenantSid, long userSid);

    void cancelOrder(long orderSid);

    void updateOrderPrice(OrderPriceVO orderPrice);

    /**
     * Pays by payment type with optional offline details; used for Offline and Free payments.
     */
    void payOrder(long orderSid, BigDecimal payPrice, PaymentTypeEnum payType, OfflineVO offlineVO);

    /**
     * Pays with a gateway or periodic Payment record.
     */
    void payOrder(long orderSid, BigDecimal payPrice, Payment payment, boolean tradeSuccess);

    /**
     * Pays a whole cart by payment type.
     */
    void payOrderCart(OrderVO cart, List<OrderVO> orders, PaymentTypeEnum payType, OfflineVO offlineVO);

    /**
     * Pays a cart by cart code with one Payment per member order.
     */
    void payOrderCart(String cartCode, String tradeStatus, List<Payment> payments, boolean tradeSuccess);

    boolean checkOrderPaid(String orderCode);

    void updateOrderStatus(long sid);

    void updateOrderPayDate(long orderSid, LocalDateTime payDate);

    void cancelAndSendMail(long sid);

    void updateOrderAccount(long sid);

    void cancelOrdersByTenant(Long tenantSid);

    void priceSecurityCheck4Normal(OrderVO orderVO);

    void priceSecurityCheck4Pack(PackOrderVO body);

    void priceSecurityCheck4Cart(CartOrderVO body);

    void updateOrderTossstatus(TossstatusVO orderPrice);

    void updateOrderCheckBillBatch(List<Long> sids);

    void checkItemExist(Long sid);

    List<OrderVO> createAccessoryOrder(OrderVO orderVO, String cartCode);

    PageSerializable<OMBillSearchResultVO> getBills4OM(OMBillSearchConditionVO condition);

    void fillCredentialFileId(List<OrderVO> list);
}
