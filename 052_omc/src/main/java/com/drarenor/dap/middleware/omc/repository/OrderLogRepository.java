package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Declares no queries of its own beyond BaseEntityRepository.
 */
public interface OrderLogRepository extends BaseEntityRepository<OrderLog, Long> {
}
