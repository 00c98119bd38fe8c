package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.entity.Module;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * V4.27.0.0
 * <p>
 * 1.新增了数据权限元数据
 */
@Service
@Order(42700)
public class UpgradeDatabaseV426ToV427Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV426ToV427Service.class);

    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ModuleCrudService moduleCrudService;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private SysNoticeCrudService sysNoticeCrudService;
    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;

    /**
     * 修改成所要升级的版本号
     */
    @Override
    public String version() {
        return "4.27.0.0";
    }

    /**
     * 执行迁移
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        log.info("427数据升级开始 -->>>");
        try {
            initSysNoticeType();
            initSysNotice();
            initNewEmcMeta();
            createDevAction();
            createDataPolicySchema();
            log.info("427数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V427数据升级失败", e);
        }
    }

    /**
     * Builds four default notice types with their callback paths. Each description switches to its
     * Traditional Chinese text when the country is TW; any other value, including null, keeps the
     * Simplified text.
     */
    private List<SysNoticeType> defaultType() {
        List<SysNoticeType> types = new LinkedList<>();
        SysNoticeType type = new SysNoticeType();
        type.setId(SysNoticeEnum.APP_NEW.name());
        type.setPath("/api/app/initialize");
        type.setDescription("初始化，商品首次购买会调用");
        if ("TW".equals(envProperties.getCountry())) {
            type.setDescription("初始化，商品首次購買會調用");
        }
        types.add(type);
        // type is reassigned to a fresh object before each entry, so the list holds four distinct
        // instances.
        type = new SysNoticeType();
        type.setId(SysNoticeEnum.APP_RENEW.name());
        type.setPath("/api/app/tenant/renew/notices");
        type.setDescription("续约，应用过期再次购买会调用");
        if ("TW".equals(envProperties.getCountry())) {
            type.setDescription("續約，應用過期再次購買會調用");
        }
        types.add(type);

        type = new SysNoticeType();
        type.setId(SysNoticeEnum.APP_EXPIRED.name());
        type.setPath("/api/app/tenant/expired/notices");
        type.setDescription("过期，应用过期7天内会调用");
        if ("TW".equals(envProperties.getCountry())) {
            type.setDescription("過期，應用過期7天內會調用");
        }
        types.add(type);

        type = new SysNoticeType();
        type.setId(SysNoticeEnum.APP_USER_JOINED.name());
        type.setPath("/api/app/tenant/user/joined");
        type.setDescription("用户加入租户，外部用户加入租户通知产品单位");
        if ("TW".equals(envProperties.getCountry())) {
            type.setDescription("用戶加入租戶，外部用戶加入租戶通知產品組織");
        }
        types.add(type);
        return types;

    }
    /**
     * Creates only the default types whose id is not stored yet. Existing types keep their current
     * path and description.
     */
    private void initSysNoticeType() {
        List<SysNoticeType> oldNoticeTypes = sysNoticeTypeCrudService.findAll();
        List<String> oldTypeIds = oldNoticeTypes.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
        for (SysNoticeType noticeType : defaultType()) {
            if (!oldTypeIds.contains(noticeType.getId())) {
                sysNoticeTypeCrudService.create(noticeType);
            }
        }
    }

    /**
     * For each system, copies backUri into metaUri when backUri has text. Then, for systems not
     * marked inside, it creates one enabled notice per type that the system lacks.
     */
    private void initSysNotice() {
        List<SysNoticeType> noticeTypes = sysNoticeTypeCrudService.findAll();
        List<Sys> sysList = sysCrudService.findAll();
        for (Sys sys : sysList) {
            if (StringUtils.hasText(sys.getBackUri())) {
                sys.setMetaUri(sys.getBackUri());
                sysCrudService.update(sys);
            }
            if (!sys.isInside()) {
                for (SysNoticeType noticeType : noticeTypes) {
                    // APP_USER_JOINED never gets a per-system notice here.
                    if (SysNoticeEnum.APP_USER_JOINED.name().equals(noticeType.getId())) {
                        continue;
                    }
                    List<SysNotice> notices = sysNoticeCrudService.findBySysIdAndTypeId(sys.getId(),
                            noticeType.getId());
                    // Any existing notice for this system and type blocks a new one.
                    if (!notices.isEmpty()) {
                        continue;
                    }
                    SysNotice sysNotice = new SysNotice();
                    sysNotice.setSysId(sys.getId());
                    sysNotice.setTypeId(noticeType.getId());
                    // Path and description are copied from the stored type as it stands during
                    // this run.
                    sysNotice.setPath(noticeType.getPath());
                    sysNotice.setEnable(true);
                    sysNotice.setDescription(noticeType.getDescription());
                    sysNoticeCrudService.create(sysNotice);
                }
            }
        }
    }

    /**
     * 消息中心数据权限元数据迁移
     */
    public void initNewEmcMeta() {
        // Copies the notifier schema of boss-notifier-management to boss-message-center once, then
        // repoints data statements from the old action to the new one. Any error, including a
        // missing old schema or appId field, is logged and swallowed, so update() goes on.
        try {
            DataPolicySchema notifier = dataPolicySchemaRepository.findByActionIdAndTableId("boss-message-center",
                    "notifier");
            // Schema and field are copied only when the new schema is missing. The datastatement
            // update below runs on every call but matches only rows that still carry the old
            // action sid.
            if (notifier == null) {
                DataPolicySchema old = dataPolicySchemaRepository.findByActionIdAndTableId("boss-notifier-management",
                        "notifier");
                DataPolicySchema newSchema = new DataPolicySchema();
                newSchema.setActionId("boss-message-center");
                newSchema.setTableId("notifier");
                newSchema.setTableName(old.getTableName());
                newSchema.setTableNameTW(old.getTableNameTW());
                newSchema.setTableNameUS(old.getTableNameUS());
                DataPolicySchema newSchemeSaved = dataPolicySchemaRepository.save(newSchema);

                // 复制旧元数据的appId字段到新元数据
                DataPolicySchemaField oldField = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("appId",
                        old.getSid());
                DataPolicySchemaField newField = new DataPolicySchemaField();
                // copyProperties also copies sid and schemaSid, so both are overwritten next: sid
                // is set to 0 and schemaSid to the new schema's sid.
                BeanUtils.copyProperties(oldField, newField);
                newField.setSid(0L);
                // Uses the entity returned by save, because newSchema had no sid set before
                // saving.
                newField.setSchemaSid(newSchemeSaved.getSid());
                dataPolicySchemaFieldRepository.save(newField);
            }

            // 更新datastatement表中action_sid字段为新action的sid
            log.info("updating boss-notifier-management start");
            Sys boss = sysCrudService.findById("boss");
            // Nothing is updated if system boss, its boss-operations module, or either action is
            // missing.
            Optional.ofNullable(boss).ifPresent(bossSys -> {
                Module module = moduleCrudService.findByUnionKey("boss-operations", bossSys.getSid());
                if (module != null) {
                    log.info("updating boss-notifier-management module:{}", module.getSid());
                    Action oldAction = actionCrudService.findByUnionKey("boss-notifier-management",
                            module.getSid(), 0);

                    Action newAction = actionCrudService.findByUnionKey("boss-message-center",
                            module.getSid(), 0);
                    if (oldAction != null && newAction != null) {
                        // The sids are formatted straight into the SQL. For example, new sid 200
                        // and old sid 100 give "update datastatement set action_sid= 200 where
                        // action_sid=100".
                        String sql = String.format("update datastatement set action_sid= %s where action_sid=%s ",
                                newAction.getSid(), oldAction.getSid());
                        log.info("updating boss-notifier-management sql:{}", sql);
                        jdbcTemplate.execute(sql);
                        log.info("updating boss-notifier-management success");
                    }
                }
            });
        } catch (Exception e) {
            log.error("updating boss-notifier-management exception", e);
        }
    }

    /**
     * Creates the dev application management action under module dap-workbench of system dap, only
     * when it is absent. A missing system or module is logged, and the step ends without error.
     */
    private void createDevAction() {
        Sys sys = sysCrudService.findById("dap");
        if (null == sys) {
            log.error("dev应用不存在");
            return;
        }
        Module module = moduleCrudService.findByUnionKey("dap-workbench", sys.getSid());
        if (null == module) {
            log.error("dev应用下的模组dev-management不存在");
            return;
        }
        Action action = actionCrudService.findByUnionKey(ActionIdEnum.DEV_APPLICATION_MANAGEMENT.getId(), module.getSid(), 0);
        if (null == action) {
            action = new Action();
            action.setId(ActionIdEnum.DEV_APPLICATION_MANAGEMENT.getId());
            action.setModuleSid(module.getSid());
            action.setName("应用管理-应用权限");
            action.setParentSid(0L);
            action.setUri("dev:dev-management:dev-application-management-visual");
            action.setTenantSid(0L);
            action.setDeleted(true);
            actionCrudService.create(action);
        }
    }

    /**
     * Creates the dev_app schema for the dev application management action and its devAppId field,
     * each only if absent. The field lookup uses the sid of the schema found or just saved, so it
     * works on both paths.
     */
    private void createDataPolicySchema() {
        try {
            DataPolicySchema schema = dataPolicySchemaRepository.findByActionIdAndTableId(ActionIdEnum.DEV_APPLICATION_MANAGEMENT.getId(), "dev_app");
            if (null == schema) {
                schema = new DataPolicySchema(ActionIdEnum.DEV_APPLICATION_MANAGEMENT.getId(),
                        "dev_app", "应用管理", "应用管理", "App Management");
                // The sid is assigned before save so the field created below can reference it.
                schema.setSid(SnowFlake.getInstance().newId());
                EntityUtils.setCreateFields(schema);
                dataPolicySchemaRepository.save(schema);
            }
            DataPolicySchemaField field = dataPolicySchemaFieldRepository.findByIdAndSchemaSid("devAppId", schema.getSid());
            if (null == field) {
                field = new DataPolicySchemaField("devAppId", "应用ID", "應用ID", "app Id", DataTypeEnum.STRING.toString(), 1, "in", "", schema.getSid());
                EntityUtils.setCreateFields(field);
                dataPolicySchemaFieldRepository.save(field);
            }
        } catch (Exception e) {
            // Failures are rethrown with the cause's text appended to the message. update() wraps
            // this again, so the transaction rolls back.
            throw new BusinessException("数据权限元数据升级失败" + e);
        }

    }

}
