package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43702)
@Service
public class UpgradeDatabaseV43701ToV43702Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43701ToV43702Service.class);

    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.37.2.0";
    }

    @Override
    public void update() {
        LOGGER.info("437200，升级开始 --->>>");
        this.createDataPolicySchema();
        LOGGER.info("437200，升级结束 <<<---");
    }

    private void createDataPolicySchema() {
        try {
            //数据策略元数据表
            DataPolicySchema schema = dataPolicySchemaRepository.findByActionIdAndTableId(
                    ActionIdEnum.BOSS_API_PRODUCT_SUBSCRIBE.getId(), "statistic_invoke_log");
            //不存在则创建
            if (null == schema) {
                // A new schema gets its sid from SnowFlake before saving, so schema.getSid() below
                // is set whether the schema was found or just created.
                schema = new DataPolicySchema(ActionIdEnum.BOSS_API_PRODUCT_SUBSCRIBE.getId(),
                        "statistic_invoke_log", "API调用统计", "API調用統計", "API INVOKE COUNT");
                schema.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(schema);
                dataPolicySchemaRepository.save(schema);
            }

            //数据策略元数据表字段
            DataPolicySchemaField field = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("productTenantId", schema.getSid());
            //不存在则创建
            if (null == field) {
                // The field holds an absolute URL built from the configured IAM base URI plus the
                // tenant code item path; the other constructor arguments are passed as given.
                field = new DataPolicySchemaField("productTenantId", "归属开发商租户", "歸屬開發商租戶", "Developer's Tenant", DataTypeEnum.STRING.toString(), 1, "eq", envProperties.getIamUri() + "/api/iam/v2/tenant/code/item", schema.getSid());
                EntityUtils.setCreateFields(field);
                dataPolicySchemaFieldRepository.save(field);
            }
        } catch (Exception e) {
            // Only the exception's string form is appended to the message; it is not attached as
            // the cause.
            throw new BusinessException("数据权限元数据升级失败" + e);
        }
    }

}
