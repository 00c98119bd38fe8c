package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.CloudMapping;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import org.springframework.transaction.annotation.Transactional;

public interface CloudMappingRepository extends BaseEntityRepository<CloudMapping, Long> {
    /**
     * Expects at most one mapping per goods code and platform; two matches make the lookup throw.
     */
    CloudMapping findByGoodsCodeAndPlatform(String goodsCode, Integer platform);

    @Transactional
    void deleteByGoodsCode(String goodsCode);
}
