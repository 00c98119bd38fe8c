package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsLandingInfo;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface GoodsLandingInfoRepository extends BaseEntityRepository<GoodsLandingInfo, Long> {
    /**
     * Takes the first row for the code, or null when there is none.
     */
    GoodsLandingInfo findFirstByGoodsCode(String goodsCode);
}
