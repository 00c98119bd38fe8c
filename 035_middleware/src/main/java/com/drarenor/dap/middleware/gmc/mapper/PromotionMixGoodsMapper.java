package com.drarenor.dap.middleware.gmc.mapper;

import org.springframework.stereotype.Repository;

/**
 * No statements of its own; the rows are written through the JPA repository.
 */
@Repository
public interface PromotionMixGoodsMapper {
}
