package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.ExperienceGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface ExperienceGoodsRepository extends BaseEntityRepository<ExperienceGoods, Long> {
    /**
     * Null when the pack has no row; two rows for one pack make the lookup throw.
     */
    ExperienceGoods findByPackSid(Long packSid);
}
