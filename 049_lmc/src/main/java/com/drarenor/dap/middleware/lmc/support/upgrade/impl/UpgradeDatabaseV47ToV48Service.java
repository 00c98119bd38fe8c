/*
 * Sets the missing ifLocal flag on each stored app setting as the 4.8.0.0000 upgrade step. An app
 * counts as local when its appId is in LmcConstant.MIDDLEWARE_BACKEND, and records that already
 * have a value are left untouched.
 */
package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.lmc.constant.LmcConstant;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description 4.7数据升级到4.8
 */
@Order(40800)
@Service
public class UpgradeDatabaseV47ToV48Service extends AbstractLmcUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV47ToV48Service.class);

    @Autowired
    private AppSettingRepository appSettingRepository;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Override
    public String version() {
        return "4.8.0.0000";
    }

    @Override
    public void update() {
        logger.info("4.8数据升级应用ifLocal开始--->>>");
        List<AppSetting> all = appSettingRepository.findAll();
        // With no settings the method returns early, so only the start message is logged.
        if (CollectionUtils.isEmpty(all)) return;
        for (AppSetting app : all) {
            // Only a null flag is filled in, which makes a repeated run a no-op for records
            // already handled.
            if (app.getIfLocal() == null) {
                app.setIfLocal(LmcConstant.MIDDLEWARE_BACKEND.contains(app.getAppId()));
                // Replaces the whole document matched by _id with the in-memory object, so every
                // field is written back, not only ifLocal.
                mongoTemplate.findAndReplace(Query.query(Criteria.where("_id").is(app.getId())), app);
            }
        }

        logger.info("<<<---4.8数据升级应用ifLocal完成");
    }

}
