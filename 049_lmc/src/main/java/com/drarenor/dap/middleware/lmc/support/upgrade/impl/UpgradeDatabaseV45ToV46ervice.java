/*
 * Registers 4.6.0.0000 as an upgrade step that changes no data. support can still select it, and
 * the handler then times and reports it like any other step.
 */
package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * @Description 4.5数据升级到4.6
 */
@Order(40600)
@Service
public class UpgradeDatabaseV45ToV46ervice extends AbstractLmcUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV45ToV46ervice.class);

    @Override
    public String version() {
        return "4.6.0.0000";
    }

    /**
     * Empty, so selecting this step only adds a result entry with a near-zero time.
     */
    @Override
    public void update() {

    }

}
