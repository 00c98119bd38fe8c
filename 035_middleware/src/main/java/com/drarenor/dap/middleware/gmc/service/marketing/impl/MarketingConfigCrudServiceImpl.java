package com.drarenor.dap.middleware.gmc.service.marketing.impl;

import com.drarenor.dap.middleware.gmc.constant.enums.MarketingConfigTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.marketing.MarketingConfigDetailVO;
import com.drarenor.dap.middleware.gmc.entity.MarketingConfig;
import com.drarenor.dap.middleware.gmc.mapper.MarketConfigMapper;
import com.drarenor.dap.middleware.gmc.repository.MarketingConfigRepository;
import com.drarenor.dap.middleware.gmc.service.marketing.MarketingConfigCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Service
public class MarketingConfigCrudServiceImpl extends BaseEntityManagerService<MarketingConfig> implements MarketingConfigCrudService {

    @Autowired
    private MarketingConfigRepository marketingConfigRepository;

    @Autowired
    private MarketConfigMapper marketConfigMapper;

    @Override
    protected JpaRepository getRepository() {
        return marketingConfigRepository;
    }

    @Override
    public void deleteByMainStrategySid(long strategySid) {
        // Removes all configs under this main strategy.
        marketingConfigRepository.deleteByMainStrategySid(strategySid);
    }

    @Override
    public List<MarketingConfigDetailVO> findPlatformByMainGoodsCodeIn(List<String> mainGoodsCodes) {
        // Null or empty input returns an empty list without querying.
        if (mainGoodsCodes == null || mainGoodsCodes.isEmpty()) {
            return Collections.emptyList();
        }
        // Restricted to the two platform types. Other config types of the same goods are never
        // returned.
        return marketConfigMapper.findDetail(mainGoodsCodes,
                Arrays.asList(MarketingConfigTypeEnum.PLATFORM.getType(), MarketingConfigTypeEnum.PLATFORM_STRATEGY.getType()));
    }
}
