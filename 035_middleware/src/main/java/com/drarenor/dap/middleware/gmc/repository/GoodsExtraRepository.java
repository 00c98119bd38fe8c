package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface GoodsExtraRepository extends BaseEntityRepository<GoodsExtra, Long> {
    /**
     * Returns one row even when several share the goods code, and null when none match.
     */
    GoodsExtra findFirstByGoodsCode(String goodsCode);

    List<GoodsExtra> findByGoodsCodeIn(List<String> goodsCodes);
}
