package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface OrderDetailRepository extends BaseEntityRepository<OrderDetail, Long> {

    /**
     * Returns all lines of one order, or an empty list when it has none.
     */
    List<OrderDetail> findByOrderSid(Long orderSid);
}
