package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface OrderDetailItemCrudService extends EntityManagerService<OrderDetailItem> {

    /**
     * One detail can have many items, so the lookup returns a list.
     */
    List<OrderDetailItem> findByOrderDetailSid(Long orderDetailSid);
}
