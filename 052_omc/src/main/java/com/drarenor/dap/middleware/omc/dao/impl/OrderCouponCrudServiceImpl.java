package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderCouponCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderCoupon;
import com.drarenor.dap.middleware.omc.repository.OrderCouponRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for order coupons, read in bulk for a set of orders.
 */
@Service
public class OrderCouponCrudServiceImpl extends BaseEntityManagerService<OrderCoupon> implements OrderCouponCrudService {

    @Autowired
    private OrderCouponRepository orderCouponRepository;

    @Override
    protected OrderCouponRepository getRepository() {
        return orderCouponRepository;
    }

    @Override
    public List<OrderCoupon> findByOrderSidIn(List<Long> orderSids) {
        return orderCouponRepository.findByOrderSidIn(orderSids);
    }
}
