package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.PaymentCrudService;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.repository.PaymentRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for payments of orders.
 */
@Service
public class PaymentCrudServiceImpl extends BaseEntityManagerService<Payment> implements PaymentCrudService {

    @Autowired
    private PaymentRepository paymentRepository;

    @Override
    protected PaymentRepository getRepository() {
        return paymentRepository;
    }

    @Override
    public Payment findByOrderSidAndTradeStatus(Long orderSid, String tradeStatus) {
        return paymentRepository.findFirstByOrderSidAndTradeStatusOrderBySidDesc(orderSid, tradeStatus);
    }
}
