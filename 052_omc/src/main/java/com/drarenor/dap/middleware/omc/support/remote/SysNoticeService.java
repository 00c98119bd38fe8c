package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;

import java.util.List;

/**
 * Pushes notices of pack orders, given as orders or as pre-orders.
 */
public interface SysNoticeService {

    void pushPackOrder(List<OrderVO> orders);

    void pushPackPreOrder(List<PreOrderDTO> orders);
}
