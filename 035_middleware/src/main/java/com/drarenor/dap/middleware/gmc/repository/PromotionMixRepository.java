/*
 * Spring Data JPA repository for promotion mixes, which are checked, fetched or deleted by String
 * id or numeric sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.PromotionMix;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface PromotionMixRepository extends  BaseEntityRepository<PromotionMix,Long>{
    boolean existsById(String id);

    boolean existsBySid(long sid);

    void deleteBySid(long sid);

    PromotionMix findBySid(long sid);
}
