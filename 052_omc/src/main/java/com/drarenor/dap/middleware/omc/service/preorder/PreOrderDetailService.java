package com.drarenor.dap.middleware.omc.service.preorder;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;

import java.util.List;

public interface PreOrderDetailService {

    /**
     * The lines of a pre-order with their modules and custom attributes read.
     */
    List<PreOrderDetailVO> getPreOrderDetails(Long preOrderSid);

    /**
     * Same as getPreOrderDetails for several pre-orders in one call.
     */
    List<PreOrderDetailVO> batchGetPreOrderDetails(List<Long> preOrderSids);
}
