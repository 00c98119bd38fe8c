package com.drarenor.dap.middleware.omc.dao.impl;

import com.drarenor.dap.middleware.omc.dao.OrderCloudDeviceCrudService;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean that gives the base service the cloud device repository. It adds no queries.
 */
@Service
public class OrderCloudDeviceCrudServiceImpl extends BaseEntityManagerService<OrderCloudDevice> implements OrderCloudDeviceCrudService {

    @Autowired
    private OrderCloudDeviceRepository orderCloudDeviceRepository;

    @Override
    protected OrderCloudDeviceRepository getRepository() {
        return orderCloudDeviceRepository;
    }
}
