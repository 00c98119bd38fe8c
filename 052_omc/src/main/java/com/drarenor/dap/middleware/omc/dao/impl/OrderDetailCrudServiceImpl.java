package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderDetailCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.omc.repository.OrderDetailRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for order lines. The query returns an empty list when the order has none.
 */
@Service
public class OrderDetailCrudServiceImpl extends BaseEntityManagerService<OrderDetail> implements OrderDetailCrudService {

    @Autowired
    private OrderDetailRepository orderDetailRepository;

    @Override
    protected OrderDetailRepository getRepository() {
        return orderDetailRepository;
    }

    @Override
    public List<OrderDetail> findByOrderSid(Long orderSid) {
        return orderDetailRepository.findByOrderSid(orderSid);
    }
}
