package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsCloudWebSite;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;

public interface GoodsCloudWebsiteRepository extends BaseEntityRepository<GoodsCloudWebSite, Long> {
    /**
     * Returns an empty list, not null, when the goods has no website rows.
     */
    List<GoodsCloudWebSite> findByGoodsCode(String goodsCode);

    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
