package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderLogCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderLog;
import com.drarenor.dap.middleware.omc.repository.OrderLogRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the order log repository. It adds no queries.
 */
@Service
public class OrderLogCrudServiceImpl extends BaseEntityManagerService<OrderLog> implements OrderLogCrudService {

    @Autowired
    private OrderLogRepository orderLogRepository;

    @Override
    protected OrderLogRepository getRepository() {
        return orderLogRepository;
    }
}
