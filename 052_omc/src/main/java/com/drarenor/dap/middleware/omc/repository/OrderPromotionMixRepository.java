package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.OrderPromotionMix;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Declares no queries of its own beyond BaseEntityRepository.
 */
public interface OrderPromotionMixRepository extends BaseEntityRepository<OrderPromotionMix, Long> {
}
