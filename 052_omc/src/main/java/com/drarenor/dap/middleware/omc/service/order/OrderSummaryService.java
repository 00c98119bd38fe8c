package com.drarenor.dap.middleware.omc.service.order;

import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryBillMonthDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryEntrustDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryExpensesMonthDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryPendingPaymentDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryProductRenewalDTO;

import java.util.List;

public interface OrderSummaryService {

    OrderSummaryExpensesMonthDTO orderSummaryExpensesMonth(Long tenantSid);

    OrderSummaryPendingPaymentDTO orderSummaryPendingPayment(Long tenantSid);

    /**
     * The only summary keyed by a String tenant id; the others take the Long tenant sid.
     */
    OrderSummaryProductRenewalDTO orderSummaryProductRenewal(String tenantId);

    OrderSummaryEntrustDTO orderSummaryEntrust(Long tenantSid);

    List<OrderSummaryBillMonthDTO> orderSummaryBillMonth(Long tenantSid);
}
