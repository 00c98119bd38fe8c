/*
 * Spring Data JPA repository for marketing configurations, which tie a main goods and its strategy
 * to attached goods or strategies. Every query here is derived from its method name.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface MarketingConfigRepository extends BaseEntityRepository<MarketingConfig,Long>{
    List<MarketingConfig> findByMainGoodsCode(String mainGoodsCode);

    List<MarketingConfig> findByMainGoodsCodeAndTypeAndMainStrategySid(String mainGoodsCode, Integer type,
                                                                       Long mainStrategySid);

    /**
     * This is a single-result lookup. It returns null when no config matches and fails if several
     * configs share the goods code, type and attached strategy sid.
     */
    MarketingConfig findByMainGoodsCodeAndTypeAndAttachedStrategySid(String mainGoodsCode, int type,
                                                                     long attachedStrategySid);

    void deleteMarketingConfigByMainGoodsCode(String code);

    void deleteByMainStrategySidAndAttachedGoodsCodeIn(long sidMainStrategy, List<String> attachedGoodsCodes);

    List<MarketingConfig> findByMainStrategySidIn(List<Long> strategySids);

    List<MarketingConfig> findByAttachedStrategySid(Long strategySid);

    @Transactional
    void deleteByMainStrategySid(Long strategySid);
}
