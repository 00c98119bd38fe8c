package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Pre-order details use only the inherited EntityManagerService operations.
 */
public interface PreOrderDetailCrudService extends EntityManagerService<PreOrderDetail> {
}
