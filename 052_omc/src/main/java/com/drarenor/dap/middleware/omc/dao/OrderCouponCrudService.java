package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.OrderCoupon;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface OrderCouponCrudService extends EntityManagerService<OrderCoupon> {

    /**
     * Takes many order sids at once and returns the coupons of all of them.
     */
    List<OrderCoupon> findByOrderSidIn(List<Long> orderSids);
}
