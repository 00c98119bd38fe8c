package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.PreOrderCrudService;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.omc.repository.PreOrderRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the pre-order repository. It adds no queries.
 */
@Service
public class PreOrderCrudServiceImpl extends BaseEntityManagerService<PreOrder> implements PreOrderCrudService {

    @Autowired
    private PreOrderRepository preOrderRepository;

    @Override
    protected PreOrderRepository getRepository() {
        return preOrderRepository;
    }
}
