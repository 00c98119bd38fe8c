package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.AccessoryGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface AccessoryGoodsRepository extends BaseEntityRepository<AccessoryGoods, Long> {
    /**
     * Derived delete: the matching rows are loaded and then removed one by one; with no match,
     * nothing happens.
     */
    @Transactional
    void deleteByStrategySid(Long strategySid);
}
