package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.transaction.annotation.Transactional;

public interface InstallmentOrderRepository extends BaseEntityRepository<InstallmentOrder, Long> {

    /**
     * Each findFirst returns one match or null. The derived delete below runs in its own
     * transaction when the caller has none.
     */
    InstallmentOrder findFirstByOrderSid(Long orderSid);

    InstallmentOrder findFirstByOrderCode(String orderCode);

    InstallmentOrder findFirstByPeriodNo(String periodNo);

    @Transactional
    void deleteByOrderSid(Long orderSid);
}
