package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.ServicerOrderDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Declares no queries of its own beyond BaseEntityRepository.
 */
public interface ServicerOrderDetailRepository extends BaseEntityRepository<ServicerOrderDetail, Long> {
}
