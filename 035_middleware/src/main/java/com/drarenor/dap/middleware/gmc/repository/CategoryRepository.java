package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.Category;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface CategoryRepository extends BaseEntityRepository<Category, Long> {
    boolean existsByCode(String code);

    /**
     * Null when no category has the code; more than one match makes the lookup throw.
     */
    Category findByCode(String code);
}
