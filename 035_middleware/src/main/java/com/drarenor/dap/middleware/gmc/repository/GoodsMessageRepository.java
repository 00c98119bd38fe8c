package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsMessage;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface GoodsMessageRepository extends BaseEntityRepository<GoodsMessage, Long> {
    /**
     * Messages come back in ascending sort order.
     */
    List<GoodsMessage> findByGoodsCodeOrderBySort(String goodsCode);

    /**
     * Derived deletes load and remove each row, so this runs in a transaction even when the caller
     * has none.
     */
    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
