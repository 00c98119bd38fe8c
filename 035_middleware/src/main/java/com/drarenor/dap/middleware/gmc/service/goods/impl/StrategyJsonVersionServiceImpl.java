/*
 * Upserts, for one goods version, a snapshot row per selling strategy holding its sid, code, name
 * and enabled modules string. Existing rows of the version are loaded once and keyed by strategy
 * code. Each strategy then updates its matching row or creates a new one with create audit fields,
 * and all rows are written together with saveAll.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.StrategyJsonVersion;
import com.drarenor.dap.middleware.gmc.repository.StrategyJsonVersionRepository;
import com.drarenor.dap.middleware.gmc.service.goods.StrategyJsonVersionService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class StrategyJsonVersionServiceImpl implements StrategyJsonVersionService {

    @Autowired
    private StrategyJsonVersionRepository strategyJsonVersionRepository;

    @Override
    public void batchUpdateBySellingStrategyAndGoodsVersionSid(List<SellingStrategyVO> sellingStrategyVOList, Long goodsVersionSid) {
        // An empty strategy list or a null version sid makes the call a no-op.
        if (CollectionUtils.isEmpty(sellingStrategyVOList) || Objects.isNull(goodsVersionSid)) {
            return;
        }

        List<StrategyJsonVersion> strategyJsonVersions = strategyJsonVersionRepository.findByGoodsVersionSid(goodsVersionSid);
        // Collectors.toMap throws IllegalStateException if two stored rows of the version share a
        // strategy code. If the input repeats a code, both strategies update the same row object
        // and the last one wins.
        Map<String, StrategyJsonVersion> strategyJsonVersionMap = strategyJsonVersions.stream().collect(Collectors.toMap(StrategyJsonVersion::getStrategyCode, strategyJsonVersion -> strategyJsonVersion));
        List<StrategyJsonVersion> updateData = new ArrayList<>();
        for (SellingStrategyVO sellingStrategyVO : sellingStrategyVOList) {
            StrategyJsonVersion strategyJsonVersion = strategyJsonVersionMap.get(sellingStrategyVO.getCode());
            // New rows get create audit fields and matched rows get modify audit fields; every
            // other field below is overwritten in both cases.
            if (Objects.isNull(strategyJsonVersion)) {
                strategyJsonVersion = new StrategyJsonVersion();
                EntityUtils.setCreateFields(strategyJsonVersion);
            } else {
                EntityUtils.setModifyFields(strategyJsonVersion);
            }

            strategyJsonVersion.setStrategySid(sellingStrategyVO.getId());
            strategyJsonVersion.setStrategyCode(sellingStrategyVO.getCode());
            strategyJsonVersion.setStrategyName(sellingStrategyVO.getName());
            // Enabled modules are stored in the strategy's string form.
            strategyJsonVersion.setEnabledModules(sellingStrategyVO.getEnabledModulesStr());
            strategyJsonVersion.setGoodsVersionSid(goodsVersionSid);
            updateData.add(strategyJsonVersion);
        }

        strategyJsonVersionRepository.saveAll(updateData);
    }
}
