package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface InstallmentOrderCrudService extends EntityManagerService<InstallmentOrder> {

    /**
     * Each lookup returns one InstallmentOrder, so at most one is expected per order sid, code or
     * period number.
     */
    InstallmentOrder findByOrderSid(Long orderSid);

    InstallmentOrder findByOrderCode(String orderCode);

    InstallmentOrder findByPeriodNo(String periodNo);

    void deleteByOrderSid(Long orderSid);
}
