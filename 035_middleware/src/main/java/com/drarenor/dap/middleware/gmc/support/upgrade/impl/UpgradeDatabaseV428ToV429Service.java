package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import com.drarenor.dap.middleware.gmc.repository.ItemTaxRateRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商品中心4.29升级
 */
@Order(42900)
@Service
public class UpgradeDatabaseV428ToV429Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV428ToV429Service.class);

    @Autowired
    private ItemTaxRateRepository itemTaxRateRepository;

    @Override
    public String version() {
        return "4.29.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        logger.info("4.28gmc升级开始: {}",LocalDateTime.now());
        this.newTaxRate();
        logger.info("4.28gmc升级结束: {}",LocalDateTime.now());
    }

    private void newTaxRate(){
        // 税率 -> 适用的项目编码
        HashMap<Integer, List<String>> map = new HashMap<>();
        // Rate 6 covers seven codes and rate 13 covers two, which gives nine rows in total.
        map.put(6,Arrays.asList("S1","S2","H1","H2","T0","T1","T2"));
        map.put(13,Arrays.asList("S0","H0"));
        ArrayList<ItemTaxRate> toAdd = new ArrayList<>();
        // HashMap iteration order is unspecified, so the rows are not saved in a fixed order.
        for (Map.Entry<Integer, List<String>> entry : map.entrySet()){
            for (String items : entry.getValue()){
                ItemTaxRate itemTaxRate = new ItemTaxRate();
                // generateItemTaxRate fills the new row from the code and the rate, for example
                // code S0 with rate 13.
                itemTaxRate.generateItemTaxRate(items,entry.getKey());
                toAdd.add(itemTaxRate);
            }
        }
        // All nine rows are saved without reading existing rows first.
        this.itemTaxRateRepository.saveAll(toAdd);
    }

}
