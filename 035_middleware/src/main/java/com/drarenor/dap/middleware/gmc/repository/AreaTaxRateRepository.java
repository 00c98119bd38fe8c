package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.AreaTaxRate;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface AreaTaxRateRepository extends BaseEntityRepository<AreaTaxRate, Long> {
    /**
     * True when any row matches both area and categoryId.
     */
    boolean existsByAreaAndCategoryId(String area, String categoryId);
}
