package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.OrderLog;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Log rows use only the inherited EntityManagerService operations.
 */
public interface OrderLogCrudService extends EntityManagerService<OrderLog> {
}
