package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * Goods rows.
 */
public interface GoodsCrudService extends EntityManagerService<Goods> {
    /**
     * Lookups and deletes here go by goods code instead of sid.
     */
    Goods findByCode(String code);

    boolean existsByCode(String code);

    void deleteByCode(String code);
}
