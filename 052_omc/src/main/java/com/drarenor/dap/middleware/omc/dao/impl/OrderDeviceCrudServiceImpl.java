package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderDeviceCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderDevice;
import com.drarenor.dap.middleware.omc.repository.OrderDeviceRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the order device repository. It adds no queries.
 */
@Service
public class OrderDeviceCrudServiceImpl extends BaseEntityManagerService<OrderDevice> implements OrderDeviceCrudService {

    @Autowired
    private OrderDeviceRepository orderDeviceRepository;

    @Override
    protected OrderDeviceRepository getRepository() {
        return orderDeviceRepository;
    }
}
