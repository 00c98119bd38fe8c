package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface GoodsCategoryRepository extends BaseEntityRepository<GoodsCategory, Long> {
    /**
     * True when any row carries the categoryId.
     */
    boolean existsByCategoryId(String categoryId);

    @Transactional
    void deleteByCategoryId(String categoryId);
}
