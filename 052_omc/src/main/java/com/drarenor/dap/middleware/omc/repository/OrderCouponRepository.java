package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderCoupon;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface OrderCouponRepository extends BaseEntityRepository<OrderCoupon, Long> {

    /**
     * Fetches coupons of many orders in one query, in no defined order.
     */
    List<OrderCoupon> findByOrderSidIn(List<Long> orderSids);
}
