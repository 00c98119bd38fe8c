/*
 * Declares dealer order operations: create orders from a validated order request and return their
 * ids, and summarize a tenant's dealer orders for the current month and year.
 */
package com.drarenor.dap.middleware.omc.service.dealer;

import com.drarenor.dap.middleware.omc.domain.DealerOrderVO;
import com.drarenor.dap.middleware.omc.domain.summary.vo.DealerOrderSummaryBillVO;

import java.util.List;

public interface DealerOrderService {
    /**
     * 生成订单
     * @param dealerOrderVO
     * @return
     */
    List<Long> createOrder(DealerOrderVO dealerOrderVO);


    DealerOrderSummaryBillVO getSummaryInfo(String tenantId);
}
