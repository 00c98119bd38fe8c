package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.ServicerOrderDetail;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Servicer order details use only the inherited EntityManagerService operations.
 */
public interface ServicerOrderDetailCrudService extends EntityManagerService<ServicerOrderDetail> {
}
