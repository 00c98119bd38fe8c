package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Only the inherited EntityManagerService operations, with no finders of its own.
 */
public interface OrderCloudDeviceCrudService extends EntityManagerService<OrderCloudDevice> {
}
