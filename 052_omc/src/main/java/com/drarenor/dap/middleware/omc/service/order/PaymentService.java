package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentTypeEnum;
import com.drarenor.dap.middleware.omc.domain.pay.TradeQueryResponse;
import com.drarenor.dap.middleware.omc.domain.remote.DwPayCallback;
import com.drarenor.dap.middleware.omc.domain.request.PaymentDTO;
import com.drarenor.dap.middleware.omc.entity.Payment;

import java.math.BigDecimal;

/**
 * Payments of an order, addressed by the order sid. The createPayment and getPayment overloads
 * differ only in where the pay type and method come from: an enum, a method string, an existing
 * payment, a trade query, a trade or a pay callback.
 */
public interface PaymentService {

    long createPayment(long orderSid, BigDecimal amount);

    long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType);

    long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, String payMethod);

    long createPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, Payment payment);

    long createPayment(long orderSid, BigDecimal amount, TradeQueryResponse tradeQuery);

    long createPayment(long orderSid, BigDecimal amount, TradeInfo trade);

    long createPayment(long orderSid, BigDecimal amount, DwPayCallback callback);

    void createPayment(PaymentDTO dto);

    void updatePayment(PaymentDTO dto);

    StdData getPayUri(long orderSid, String backUrl, Boolean app);

    StdData payCheck(long orderSid);

    Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType);

    Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, Payment payment);

    Payment getPayment(long orderSid, BigDecimal amount, PaymentTypeEnum payType, String payMethod);

    void cancelCartPayment(String cartCode, String remark);

    void sendPaymentEmail(Long orderSid);
}
