package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface PaymentCrudService extends EntityManagerService<Payment> {

    /**
     * tradeStatus is compared as a String. TradeStatusEnum names are uppercase.
     */
    Payment findByOrderSidAndTradeStatus(Long orderSid, String tradeStatus);
}
