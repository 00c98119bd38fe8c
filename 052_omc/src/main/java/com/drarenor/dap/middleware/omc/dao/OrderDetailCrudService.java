package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface OrderDetailCrudService extends EntityManagerService<OrderDetail> {

    /**
     * One order has many details, so the lookup returns a list.
     */
    List<OrderDetail> findByOrderSid(Long orderSid);
}
