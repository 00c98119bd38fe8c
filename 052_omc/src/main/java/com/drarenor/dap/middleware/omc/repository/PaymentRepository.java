package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PaymentRepository extends BaseEntityRepository<Payment, Long> {

    /**
     * This is a single-result query. Two matching payments make it throw, and none gives null.
     */
    Payment findByOrderSidAndPayTypeAndPayMethod(Long orderSid, String payType, String payMethod);

    List<Payment> findByOrderSidInAndPayTypeAndPayMethod(List<Long> orderSids, String payType, String payMethod);

    /**
     * Returns the newest payment by sid in that trade status.
     */
    Payment findFirstByOrderSidAndTradeStatusOrderBySidDesc(Long orderSid, String tradeStatus);
}
