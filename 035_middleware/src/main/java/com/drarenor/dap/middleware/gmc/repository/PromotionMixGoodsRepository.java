/*
 * Spring Data JPA repository for goods entries inside a promotion mix, fetched or deleted by the
 * mix sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.PromotionMixGoods;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface PromotionMixGoodsRepository extends BaseEntityRepository<PromotionMixGoods,Long>{
    void deleteByPromotionMixSid(long sidPromotionMix);
    List<PromotionMixGoods> findByPromotionMixSid(long sidPromotionMix);
    /**
     * Returns the count of deleted rows.
     */
    Long deleteBySid(long sid);
}
