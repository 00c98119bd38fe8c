/*
 * Delegates the whole change to the mapper's updateSellingStrategyChargeType statement, bracketed
 * by start and finish log lines; which rows change, and how, is defined in that mapper.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.mapper.SellingStrategyMapper;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43709)
@Service
public class UpgradeDatabaseV43708ToV43709Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43708ToV43709Service.class);

    @Autowired
    private SellingStrategyMapper sellingStrategyMapper;

    @Override
    public String version() {
        return "4.37.9.0";
    }

    @Override
    public void update() {
        logger.info("开始升级...");
        // No result is read back, so the finish log does not report how many rows changed.
        sellingStrategyMapper.updateSellingStrategyChargeType();
        logger.info("升级完成");
    }

}
