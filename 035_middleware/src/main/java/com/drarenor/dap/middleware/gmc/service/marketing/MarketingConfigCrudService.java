package com.drarenor.dap.middleware.gmc.service.marketing;

import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Marketing configs of goods.
 */
public interface MarketingConfigCrudService extends EntityManagerService<MarketingConfig> {
    /**
     * Deletes every config whose main strategy is this sid.
     */
    void deleteByMainStrategySid(long strategySid);

    /**
     * Returns platform and platform strategy configs only.
     */
    List<MarketingConfigDetailVO> findPlatformByMainGoodsCodeIn(List<String> mainGoodsCodes);
}
