package com.drarenor.dap.middleware.boss.support.upgrade;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Order(41800)
@Service
public class UpgradeDatabaseV417ToV418Service extends AbstractUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV417ToV418Service.class);

    @Autowired
    private DataPolicySchemaCrudService dataPolicySchemaCrudService;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;
    @Autowired
    private SysRepository sysRepository;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.18.0.0";
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {

        logger.info("418数据升级开始 {}", LocalDateTime.now());

        // log 数据权限支持
        DataPolicySchema schema = new DataPolicySchema();
        schema.setActionId("logger-settings-app");
        schema.setTableId("AppSetting");
        schema.setTableName("日志应用设置");
        schema.setTableNameUS("Log configuration");
        schema.setTableNameTW("日誌應用設定");
        logger.info("插入schema...");
        // The returned sid is the key the field below uses to attach to this schema, so the schema
        // must be created first.
        long sid = dataPolicySchemaCrudService.create(schema);

        DataPolicySchemaField field = new DataPolicySchemaField();
        field.setSchemaSid(sid);
        field.setDataSource(1);
        field.setDataType("STRING");
        field.setFilterType("in");
        field.setId("appId");
        field.setName("应用id");
        field.setNameUS("app id");
        field.setNameTW("應用id");
        // The value endpoint is the configured LMC base URI followed by "/api/lmc/v1/app/id/item",
        // with no separator added, so a trailing slash on the base produces a double slash.
        field.setValueParams(envProperties.getLmcUri() + "/api/lmc/v1/app/id/item");
        EntityUtils.setCreateFields(field);
        logger.info("插入field...");
        dataPolicySchemaFieldRepository.save(field);

        //用BOSS 的backUri 更新 MMC 的backUri
        Sys boss = sysRepository.findById("BOSS");
        Sys mmc = sysRepository.findById("MMC");
        // If either system is missing, the copy is skipped without error; only MMC is written, and
        // BOSS stays unchanged.
        if(boss != null && mmc != null){
            mmc.setBackUri(boss.getBackUri());
            logger.info("更新 mmc backUri：{}", mmc.getBackUri());
            sysCrudService.update(mmc);
        }

        logger.info("418数据升级结束 {}", LocalDateTime.now());
    }

}
