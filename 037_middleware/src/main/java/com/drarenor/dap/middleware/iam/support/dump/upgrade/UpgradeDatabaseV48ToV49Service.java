/*
 * Upgrades data for version 4.9.0.0000 by making sure the ISV goods data policy has a schema for
 * table goods, with a goodsCode field. The schema is created when missing, and its sid then keys
 * the field lookup. The field is created when missing, with its values taken from the configured
 * GMC service URI. Both checks make a rerun add nothing once the rows exist, and the work runs in
 * a transaction declared to roll back on any Exception.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <P>
 * 升级数据库为4.9.0.0000版本服务
 * </P>
 *
 */

@Order(40900)
@Service
public class UpgradeDatabaseV48ToV49Service extends AbstractUpdateDatabaseService {

    private static final String HASH = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV48ToV49Service.class);
    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;
    @Autowired
    private DataPolicySchemaCrudService dataPolicySchemaCrudService;
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.9.0.0000";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        try {
            // api4.9,商品库商品权限(商品编码)
            DataPolicySchema dataPolicySchema = dataPolicySchemaRepository.findByActionIdAndTableId(ActionIdEnum.ISV_GOODS.getId(), "goods");
            // The sid returned by create is written back onto the new schema because the field
            // lookup and the new field below both read getSid(). Without it, they would use the
            // unset sid of a fresh object.
            if (dataPolicySchema == null) {
                dataPolicySchema = new DataPolicySchema();
                dataPolicySchema.setActionId(ActionIdEnum.ISV_GOODS.getId());
                dataPolicySchema.setTableId("goods");
                dataPolicySchema.setTableName("商品管理");
                dataPolicySchema.setTableNameTW("商品管理");
                dataPolicySchema.setTableNameUS("Goods Management");
                long dataSchemaSid = dataPolicySchemaCrudService.create(dataPolicySchema);
                dataPolicySchema.setSid(dataSchemaSid);
            }
            // The lookup is scoped to this schema's sid, so a goodsCode field under another schema
            // does not count as existing.
            DataPolicySchemaField dataPolicySchemaField = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("goodsCode", dataPolicySchema.getSid());
            if (dataPolicySchemaField == null) {
                // The configured GMC base URI followed by /api/gmc/v2/goods/code/item, stored as
                // the field's value parameters.
                String apiUri1 = String.format("%s/api/gmc/v2/goods/code/item", envProperties.getGmcUri());
                dataPolicySchemaField = createSchemaFieldEntity(dataPolicySchema.getSid(), "goodsCode", "商品编码", "商品編碼", "goods code", 1, apiUri1);
                dataPolicySchemaFieldRepository.save(dataPolicySchemaField);
            }


        } catch (Exception e) {
            // Failures are rethrown as BusinessException with the original cause.
            throw new BusinessException(e);
        }

    }

    /**
     * Builds an unsaved field with string data type and filter type "in", storing values as its
     * valueParams; the caller is responsible for saving it.
     */
    private DataPolicySchemaField createSchemaFieldEntity(long schemaSid, String id, String name, String nameTW, String nameUS, Integer dataSource, String values) {
        DataPolicySchemaField dataPolicySchemaField = new DataPolicySchemaField();
        dataPolicySchemaField.setSchemaSid(schemaSid);
        dataPolicySchemaField.setId(id);
        dataPolicySchemaField.setName(name);
        dataPolicySchemaField.setNameTW(nameTW);
        dataPolicySchemaField.setNameUS(nameUS);
        dataPolicySchemaField.setDataType(DataTypeEnum.STRING.toString());
        dataPolicySchemaField.setDataSource(dataSource);
        dataPolicySchemaField.setFilterType("in");
        dataPolicySchemaField.setValueParams(values);
        return dataPolicySchemaField;
    }


}
