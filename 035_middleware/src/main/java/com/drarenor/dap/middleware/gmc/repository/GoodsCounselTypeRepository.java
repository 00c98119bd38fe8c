package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.GoodsCounselType;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.data.jpa.repository.Query;

public interface GoodsCounselTypeRepository extends BaseEntityRepository<GoodsCounselType, Long> {
    boolean existsByCode(Integer code);

    /**
     * Null when the table is empty, since max over no rows has no value; a caller adding to it
     * must handle that.
     */
    @Query("select max(t.code) from GoodsCounselType t")
    Integer findMaxCode();
}
