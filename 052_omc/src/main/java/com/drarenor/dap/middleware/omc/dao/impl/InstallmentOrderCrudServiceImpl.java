package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.repository.InstallmentOrderRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for installment orders. Each lookup returns the first matching row, or null when
 * nothing matches.
 */
@Service
public class InstallmentOrderCrudServiceImpl extends BaseEntityManagerService<InstallmentOrder> implements InstallmentOrderCrudService {

    @Autowired
    private InstallmentOrderRepository installmentOrderRepository;

    @Override
    protected InstallmentOrderRepository getRepository() {
        return installmentOrderRepository;
    }

    @Override
    public InstallmentOrder findByOrderSid(Long orderSid) {
        return installmentOrderRepository.findFirstByOrderSid(orderSid);
    }

    @Override
    public InstallmentOrder findByOrderCode(String orderCode) {
        return installmentOrderRepository.findFirstByOrderCode(orderCode);
    }

    @Override
    public InstallmentOrder findByPeriodNo(String periodNo) {
        return installmentOrderRepository.findFirstByPeriodNo(periodNo);
    }

    @Override
    public void deleteByOrderSid(Long orderSid) {
        installmentOrderRepository.deleteByOrderSid(orderSid);
    }
}
