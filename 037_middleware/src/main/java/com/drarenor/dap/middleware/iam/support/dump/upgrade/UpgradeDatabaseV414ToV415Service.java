/*
 * Upgrades stored IAM data to version 4.15.0.0. update() runs three steps in a fixed order: it
 * rewrites the language type parameters of two metadata columns, makes sure the app-table
 * data-policy schema has an appId field, and then registers two OAuth GET endpoints and links them
 * to each existing scope. Because update() carries @Transactional with rollbackFor =
 * Exception.class, an exception in a later step rolls back the writes of earlier steps when the
 * call goes through the Spring proxy. The schema and field steps look up before inserting, so they
 * add nothing once those rows exist.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.entity.OauthApi;
import com.drarenor.dap.middleware.iam.entity.OauthScope;
import com.drarenor.dap.middleware.iam.entity.OauthScopeApi;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.repository.MetadataColumnRepository;
import com.drarenor.dap.middleware.iam.repository.OauthApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 414 => 415
 */
@Service
@Order(41500)
public class UpgradeDatabaseV414ToV415Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV414ToV415Service.class);

    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;

    @Autowired
    private DataPolicySchemaCrudService dataPolicySchemaCrudService;

    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;

    @Autowired
    private MetadataColumnRepository metadataColumnRepository;

    @Autowired
    private OauthApiRepository oauthApiRepository;

    @Autowired
    private OauthScopeRepository oauthScopeRepository;

    @Autowired
    private OauthScopeApiRepository oauthScopeApiRepository;

    @Override
    public String version() {
        return "4.15.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        LOGGER.info("415数据升级开始 {}", LocalDateTime.now());
        updateMetadataColumn();
        updateDataPolicySchema();
        createOAuthApi();
        LOGGER.info("415数据升级结束 {}", LocalDateTime.now());
    }

    /**
     * 将字段值中的-换成_
     */
    private void updateMetadataColumn() {
        // Only columns in the "basic" catalog are loaded. The loop keeps the two language keys and
        // strips every other row from the same list, so the final update writes only those two.
        List<MetadataColumn> columnList = metadataColumnRepository.findByCatalogId("basic");
        Iterator<MetadataColumn> iterator = columnList.iterator();
        while (iterator.hasNext()) {
            MetadataColumn next = iterator.next();
            if ("dapAcceptLanguage".equals(next.getKey()) || "userLanguage".equals(next.getKey())) {
                // Example: a type parameter zh-CN becomes zh_CN. A value without a hyphen comes
                // back unchanged, so a second run changes nothing. getTypeParameter() must not be
                // null here, or replace throws NullPointerException.
                next.setTypeParameter(next.getTypeParameter().replace("-", "_"));
            } else {
                // Removing through the iterator, not the list, avoids
                // ConcurrentModificationException during the walk.
                iterator.remove();
            }
        }
        // When neither language key exists in the catalog, the repository is not called at all.
        if (columnList.isEmpty()) {
            return;
        }
        metadataColumnRepository.update(columnList);
    }

    private void updateDataPolicySchema() {
        LOGGER.info(">>>> updateDataPolicySchema开始 {}", LocalDateTime.now());
        // The schema is keyed by the BOSS_LETTER_STATUS action id together with table id "app".
        // When it is missing, it is created with a table label in three languages.
        DataPolicySchema dataPolicySchema = dataPolicySchemaRepository
                .findByActionIdAndTableId(ActionIdEnum.BOSS_LETTER_STATUS.getId(), "app");
        if (dataPolicySchema == null) {
            dataPolicySchema = new DataPolicySchema();
            dataPolicySchema.setActionId(ActionIdEnum.BOSS_LETTER_STATUS.getId());
            dataPolicySchema.setTableId("app");
            dataPolicySchema.setTableName("应用管理");
            dataPolicySchema.setTableNameTW("應用管理");
            dataPolicySchema.setTableNameUS("App Management");
            // create returns the new sid, which is copied onto the local object because both the
            // field lookup and the new field below use dataPolicySchema.getSid().
            long dataSchemaSid = dataPolicySchemaCrudService.create(dataPolicySchema);
            dataPolicySchema.setSid(dataSchemaSid);
        }
        DataPolicySchemaField dataPolicySchemaField = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("appId", dataPolicySchema.getSid());
        // The field is added only if this schema has no appId field yet, so an existing field and
        // its values are kept as they are.
        if (dataPolicySchemaField == null) {
            // JSON keyed by locale (zh-CN, zh-TW, en-US). Each locale lists the same five option
            // ids in the same order, and only the display names differ per language.
            String valueParams = "{\"zh-CN\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"开发者门户\"},{\"id\":\"DigiwinCloud\",\"name\":\"云市场\"},{\"id\":\"Servicer\",\"name\":\"服务商\"},{\"id\":\"ASSC\",\"name\":\"售后云\"}],"
                        + "\"zh-TW\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"開發者門戶\"},{\"id\":\"DigiwinCloud\",\"name\":\"雲市場\"},{\"id\":\"Servicer\",\"name\":\"服務商\"},{\"id\":\"ASSC\",\"name\":\"售後雲\"}],"
                        + "\"en-US\":[{\"id\":\"Athena\",\"name\":\"Athena\"},{\"id\":\"dev\",\"name\":\"dev\"},{\"id\":\"DigiwinCloud\",\"name\":\"DigiwinCloud\"},{\"id\":\"Servicer\",\"name\":\"Servicer\"},{\"id\":\"ASSC\",\"name\":\"ASSC\"}]}";
            dataPolicySchemaField = createSchemaFieldEntity(dataPolicySchema.getSid(), "appId", "所属应用", "所屬應用", "Application of affiliation", 0,
                    valueParams);
            dataPolicySchemaFieldRepository.save(dataPolicySchemaField);
        }
        LOGGER.info("<<<< updateDataPolicySchema SQL执行完毕, {}", LocalDateTime.now());
    }

    /**
     * Builds an unsaved field for schemaSid with labels in three languages. Every field it makes
     * has the string data type and the "in" filter type, so values supplies the set of allowed
     * options. The caller saves it.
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

    private void createOAuthApi() {
        // Both endpoints are saved in one saveAll call. The returned entities, not the originals,
        // are read later for their sids when the links are built.
        List<OauthApi> oauthApis = new ArrayList<>(2);
        OauthApi oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/oauth/user/info");
        oauthApi.setModule("iam");
        oauthApi.setMethod("GET");
        oauthApis.add(oauthApi);
        oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/oauth/tenant/info");
        oauthApi.setModule("iam");
        oauthApi.setMethod("GET");
        oauthApis.add(oauthApi);
        List<OauthApi> result = oauthApiRepository.saveAll(oauthApis);
        // Each scope gets one link per new endpoint. Example: 3 scopes and 2 endpoints give 6
        // OauthScopeApi rows, saved one at a time. With no scopes, the endpoints are saved but
        // stay unlinked.
        List<OauthScope> oauthScope = oauthScopeRepository.findAll();
        if (!oauthScope.isEmpty()) {
            oauthScope.forEach(o -> {
                result.forEach(a -> {
                    OauthScopeApi oauthScopeApi = new OauthScopeApi();
                    oauthScopeApi.setScopeSid(o.getSid());
                    oauthScopeApi.setApiSid(a.getSid());
                    oauthScopeApiRepository.save(oauthScopeApi);
                });
            });
        }
    }
}
