package com.drarenor.dap.middleware.omc.dao;

import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Adds nothing beyond the inherited EntityManagerService operations.
 */
public interface PreOrderCrudService extends EntityManagerService<PreOrder> {
}
