package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderDetailItemCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderDetailItem;
import com.drarenor.dap.middleware.omc.repository.OrderDetailItemRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for the items of an order line. The lookup returns an empty list when the line has
 * no items.
 */
@Service
public class OrderDetailItemCrudServiceImpl extends BaseEntityManagerService<OrderDetailItem> implements OrderDetailItemCrudService {

    @Autowired
    private OrderDetailItemRepository orderDetailItemRepository;

    @Override
    protected OrderDetailItemRepository getRepository() {
        return orderDetailItemRepository;
    }

    @Override
    public List<OrderDetailItem> findByOrderDetailSid(Long orderDetailSid) {
        return orderDetailItemRepository.findByOrderDetailSid(orderDetailSid);
    }
}
