package com.drarenor.dap.middleware.omc.mapper;

import com.drarenor.dap.middleware.omc.entity.PaymentMethod;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Payments and payment methods.
 */
@Mapper
public interface PaymentMapper {

    List<PaymentMethod> findPaymentType(@Param("country") String country);

    /**
     * orderSid is a primitive long, so a null Long fails on unboxing. The next method keys the
     * same delete by cart code instead.
     */
    void deleteByOrderSidAndTradeStatus(@Param("orderSid") long orderSid, @Param("tradeStatus") String tradeStatus, @Param("tradeSuccess") boolean tradeSuccess);

    void deleteByCartCodeAndTradeStatus(@Param("cartCode") String cartCode, @Param("tradeStatus") String tradeStatus, @Param("tradeSuccess") boolean tradeSuccess);

    void cancelPayment(@Param("cartCode") String cartCode);

    void deleteInOrderSids(@Param("orderSids") List<Long> orderSids);
}
