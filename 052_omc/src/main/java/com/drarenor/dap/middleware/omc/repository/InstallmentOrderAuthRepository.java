package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.InstallmentOrderAuth;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface InstallmentOrderAuthRepository extends BaseEntityRepository<InstallmentOrderAuth, Long> {

    /**
     * Sorted by paid periods ascending, which is the Spring Data default.
     */
    List<InstallmentOrderAuth> findByPeriodNoOrderByPaidPeriods(String periodNo);

    /**
     * Returns null when no row has this order code.
     */
    InstallmentOrderAuth findFirstByOrderCode(String orderCode);
}
