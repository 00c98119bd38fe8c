package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsOnPlatform;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface GoodsOnPlatformRepository extends BaseEntityRepository<GoodsOnPlatform, Long> {
    List<GoodsOnPlatform> findByPlatformCode(String platformCode);

    /**
     * Derived deletes load and remove each row, so this runs in a transaction even when the caller
     * has none.
     */
    @Transactional
    void deleteByCode(String code);
}
