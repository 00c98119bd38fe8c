/*
 * Upgrades stored IAM data for version 4.4.0.0000 in three steps. It rewrites the language-keyed
 * options of the appId field on the notifier data-policy schema. It registers a fixed list of
 * source types, each with names in three languages. It then inserts three-language role names for
 * several built-in roles, using raw batched SQL through the inherited jdbcTemplate. update runs
 * the steps in that order inside a transaction declared to roll back on any Exception, and
 * @Order(40400) places this service among the other upgrade services, with lower numbers sorting
 * first.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.SourceType;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.service.source.SourceTypeCrudService;
import com.drarenor.dap.middleware.iam.util.SqlUtil;
import com.drarenor.dap.middleware.language.entity.LanguageResource;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <P>
 * 升级数据库为4.4.0.0000版本服务
 * </P>
 *
 **/

@Order(40400)
@Service
public class UpgradeDatabaseV43ToV44Service extends AbstractUpdateDatabaseService {

    /**
     * Current date as yyyy-MM-dd, fixed once when the class loads; it fills the hash column of
     * every role-name row that batchUpdate inserts.
     */
    private static final String HASH = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43ToV44Service.class);
    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;
    @Autowired
    private SourceTypeCrudService sourceTypeCrudService;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private RoleRepository roleRepository;

    /**
     * Target version string reported by this upgrade.
     */
    public String version() {
        return "4.4.0.0000";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        try {
            /**   更新数据权限-通知模块-应用选项，添加雅典娜　**/
            DataPolicySchema dataPolicySchema = dataPolicySchemaRepository.findByActionIdAndTableId(ActionIdEnum.BOSS_NOTIFIER_MANAGEMENT.getId(), "notifier");
            // If the schema or its appId field is missing, the option update is skipped and
            // nothing is created in its place.
            if (dataPolicySchema != null) {
                DataPolicySchemaField dataPolicySchemaField = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("appId", dataPolicySchema.getSid());
                if (dataPolicySchemaField != null) {
                    // Each language code maps to the same five ids; only the display names differ.
                    // The whole previous value is replaced, not merged.
                    String valueParam = "{\"zh-CN\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"开发者门户\"},{\"id\":\"DigiwinCloud\",\"name\":\"云市场\"},{\"id\":\"Servicer\",\"name\":\"服务商\"},{\"id\":\"ASSC\",\"name\":\"售后云\"}],\"zh-TW\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"開發者門戶\"},{\"id\":\"DigiwinCloud\",\"name\":\"雲市場\"},{\"id\":\"Servicer\",\"name\":\"服務商\"},{\"id\":\"ASSC\",\"name\":\"售後雲\"}],\"en-US\":[{\"id\":\"Athena\",\"name\":\"Athena\"},{\"id\":\"dev\",\"name\":\"dev\"},{\"id\":\"DigiwinCloud\",\"name\":\"DigiwinCloud\"},{\"id\":\"Servicer\",\"name\":\"Servicer\"},{\"id\":\"ASSC\",\"name\":\"ASSC\"}]}";
                    dataPolicySchemaField.setValueParams(valueParam);
                    // Stamps the modification audit fields before saving.
                    EntityUtils.setModifyFields(dataPolicySchemaField);
                    dataPolicySchemaFieldRepository.save(dataPolicySchemaField);
                }
            }

            /**    添加数据源　**/
            createSourceTypes();

            /**    添加默认注册角色初始化多语数据　**/
            updateDefaultRoleMultiLanguage();

        } catch (Exception e) {
            // Any failure from the three steps surfaces as BusinessException carrying the original
            // exception as its cause.
            throw new BusinessException(e);
        }

    }

    /**
     * No existence check is made here, so a second run creates these types again unless
     * SourceTypeCrudService.create rejects duplicates.
     */
    private void createSourceTypes() {
        createSourceType("ServiceCloud", "服务云", "服務云", "ServiceCloud");
        createSourceType("DrarenorCloud", "鼎捷云", "鼎捷云", "DrarenorCloud");
        createSourceType("HuaWei", "华为", "華為", "HuaWei");
        createSourceType("drarenor-ad", "鼎捷云AD", "鼎捷云AD", "DrarenorCloud AD");
        createSourceType("BOSS", "BOSS", "BOSS", "BOSS");
        createSourceType("wechat", "微信", "微信", "wechat");
        createSourceType("fii", "fii", "fii", "fii");
        createSourceType("E1", "E1", "E1", "E1");
    }

    /**
     * The source type must be created first, because the sid returned by create keys its three
     * language rows. For ("HuaWei", "华为", "華為", "HuaWei") this gives zh-CN 华为, zh-TW 華為 and en-US
     * HuaWei, all under field name roleName.
     */
    private void createSourceType(String id, String name, String nameTW, String nameUS) {
        SourceType sourceType = new SourceType();
        sourceType.setId(id);
        sourceType.setName(name);
        /**    添加数据源　**/
        long sid = sourceTypeCrudService.create(sourceType);

        /**    添加数据源多语数据　**/
        List<LanguageResource> languageResources = new ArrayList<>();
        LanguageResource languageResource = new LanguageResource(sid, "roleName", name, "zh-CN");
        languageResources.add(languageResource);
        languageResource = new LanguageResource(sid, "roleName", nameTW, "zh-TW");
        languageResources.add(languageResource);
        languageResource = new LanguageResource(sid, "roleName", nameUS, "en-US");
        languageResources.add(languageResource);
        // Inserts all three language rows in one call per source type.
        languageCrudService.insertAll(languageResources);
    }

    /**
     * findById returns a list, and every matching role receives rows; an id with no matching roles
     * adds no values to its batch.
     */
    private void updateDefaultRoleMultiLanguage() {
        //超级管理员
        List<Role> roles = roleRepository.findById("superadmin");
        batchUpdate(roles, "超级管理员", "超級管理員", "super admin");
        //集成角色
        roles = roleRepository.findById("integration");
        batchUpdate(roles, "集成角色", "集成角色", "integration");
        //看板调度角色
        roles = roleRepository.findById("KanBanSchedule");
        batchUpdate(roles, "看板调度角色", "看板調度角色", "KanBan Schedule");
        //一般用户
        roles = roleRepository.findById("endUser");
        batchUpdate(roles, "一般用户", "一般用戶", "common user");
        //进阶用户
        roles = roleRepository.findById("superUser");
        batchUpdate(roles, "进阶用户", "進階用戶", "advanced user");
        //管理者
        roles = roleRepository.findById("mis");
        batchUpdate(roles, "管理者", "管理者", "manager");
    }

    /**
     * Builds one value tuple per role per language, so two roles yield six tuples, each with a
     * fresh SnowFlake sid, the role sid as data_sid and HASH. The insert header and the value list
     * are stored under the same table-name key, because SqlUtil.packageSql pairs them by that key
     * to produce the statements.
     */
    private void batchUpdate(List<Role> roles, String name, String nameTW, String nameUS) {
        // 角色多语化修改
        Map<String, String> mapSql = new LinkedHashMap<>(3);
        mapSql.put("multi_language_resource", "insert into multi_language_resource(sid,data_sid,field_name,content,language,hash) values");
        List<String> roleInsertValues = new ArrayList<>();
        roles.forEach(role -> {
            // Each tuple ends with a comma and carries no statement terminator; SqlUtil.packageSql
            // receives the tuples in this form.
            roleInsertValues.add(String.format("(%s,%s,'roleName','%s','%s','%s'),",
                    SnowFlake.getInstance().newId(),
                    role.getSid(),
                    name, "zh-CN", HASH));
            roleInsertValues.add(String.format("(%s,%s,'roleName','%s','%s','%s'),",
                    SnowFlake.getInstance().newId(),
                    role.getSid(),
                    nameTW, "zh-TW", HASH));
            roleInsertValues.add(String.format("(%s,%s,'roleName','%s','%s','%s'),",
                    SnowFlake.getInstance().newId(),
                    role.getSid(),
                    nameUS, "en-US", HASH));
        });
        Map<String, List<String>> mapValue = new LinkedHashMap<>(3);
        mapValue.put("multi_language_resource", roleInsertValues);
        List<String> resultSql = SqlUtil.packageSql(mapSql, mapValue);
        // Logs the tuple count, which is three times the number of roles.
        logger.info(String.format("更新%s笔数据", roleInsertValues.size()));
        for (String result : resultSql) {
            // Runs the packaged statements one by one, in the order SqlUtil.packageSql returned
            // them.
            jdbcTemplate.execute(result);
        }
    }
}
