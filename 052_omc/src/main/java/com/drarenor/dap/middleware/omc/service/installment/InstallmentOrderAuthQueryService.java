package com.drarenor.dap.middleware.omc.service.installment;

import com.drarenor.dap.middleware.omc.entity.InstallmentOrderAuth;

import java.util.List;

/**
 * Implemented by InstallmentOrderServiceImpl, which holds the period authorization rows.
 */
public interface InstallmentOrderAuthQueryService {

    /**
     * The authorizations of the periods of a periodic trade, in period order.
     */
    List<InstallmentOrderAuth> getOrderAuthsByPeriodNo(String periodNo);
}
