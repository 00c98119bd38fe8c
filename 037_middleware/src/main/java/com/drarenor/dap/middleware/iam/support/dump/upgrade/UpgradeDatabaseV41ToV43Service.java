/*
 * Upgrades the IAM database to version 4.3.0.0000 inside one transaction, in two steps: it
 * rebuilds the data-permission metadata, then seeds the OAuth scopes and APIs. update runs
 * createDataPolicySchema first. That step wipes every DataPolicySchema and DataPolicySchemaField
 * row, saves three schemas, and then saves fields keyed by the sids that the saved schemas come
 * back with. createOauthApi then saves three scopes and four APIs one by one, so that their
 * generated sids can be paired into OauthScopeApi link rows. The create and add helpers only build
 * entities in memory; nothing reaches a repository until the callers' save or saveAll calls.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.datapolicy.ActionIdEnum;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTypeEnum;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchema;
import com.drarenor.dap.middleware.iam.entity.DataPolicySchemaField;
import com.drarenor.dap.middleware.iam.entity.OauthApi;
import com.drarenor.dap.middleware.iam.entity.OauthScope;
import com.drarenor.dap.middleware.iam.entity.OauthScopeApi;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaFieldRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicySchemaRepository;
import com.drarenor.dap.middleware.iam.repository.OauthApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 升级到4.3.0.0版本
 **/
@Order(40300)
@Service
public class UpgradeDatabaseV41ToV43Service extends AbstractUpdateDatabaseService {
    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV41ToV43Service.class);

    /**
     * Supplies the GMC base URI that is prefixed to the fixed paths of the two goods lookup
     * fields.
     */
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private OauthApiRepository oauthApiRepository;
    @Autowired
    private OauthScopeRepository oauthScopeRepository;
    @Autowired
    private OauthScopeApiRepository oauthScopeApiRepository;
    @Autowired
    private DataPolicySchemaRepository dataPolicySchemaRepository;
    @Autowired
    private DataPolicySchemaFieldRepository dataPolicySchemaFieldRepository;

    @Override
    public String version() {
        // This is the version string this step upgrades to. Its @Order value of 40300 is lower
        // than the 42200 of the 4.22 step, so this bean comes first wherever Spring sorts these
        // beans by order.
        return "4.3.0.0000";
    }

    /**
     * rollbackFor = Exception.class makes checked exceptions roll back as well as unchecked ones.
     * A failure while seeding OAuth data therefore also undoes the metadata rebuild done just
     * before it; the private helpers share this transaction because they are called directly on
     * this bean.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        // The schema step must finish before the OAuth step starts. An exception from either step
        // is wrapped in a BusinessException that takes the original as its argument, so the caller
        // sees one exception type.
        try {
            //1. 初始化数据权限元数据信息
            createDataPolicySchema();

            //2. 初始化授权配置
            createOauthApi();
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    //初始化数据权限元数据
    private void createDataPolicySchema() {
        // Failures here are rethrown as a BusinessException whose message is the fixed text joined
        // with the exception's toString, and the outer update then wraps that exception once more.
        try {
            //删除原来的数据权限元数据
            List<DataPolicySchema> schemas = dataPolicySchemaRepository.findAll();
            if (!schemas.isEmpty()) {
                dataPolicySchemaRepository.deleteAll(schemas);
                // flush sends the pending deletes to the database now, before the replacement rows
                // are inserted later in the same transaction.
                dataPolicySchemaRepository.flush();
            }
            // Fields are cleared separately from schemas, and every existing row of both tables is
            // removed, not only the rows tied to the three actions rebuilt here.
            List<DataPolicySchemaField> fields = dataPolicySchemaFieldRepository.findAll();
            if (!fields.isEmpty()) {
                dataPolicySchemaFieldRepository.deleteAll(fields);
                dataPolicySchemaFieldRepository.flush();
            }

            List<DataPolicySchema> dataPolicySchemas = new ArrayList<>();

            //数据权限元数据
            dataPolicySchemas.add(
                    createSchemaEntity(ActionIdEnum.BOSS_NOTIFIER_MANAGEMENT.getId(),
                            "notifier",
                            "通知事件",
                            "通知事件",
                            "Notification"));
            dataPolicySchemas.add(
                    createSchemaEntity(ActionIdEnum.BOSS_GOODS_MANAGEMENT.getId(),
                            "goods",
                            "商品管理",
                            "商品管理",
                            "Goods Management"));
            dataPolicySchemas.add(
                    createSchemaEntity(ActionIdEnum.DJC_MANG_SERVICE.getId(),
                            "app",
                            "应用管理",
                            "應用管理",
                            "App Management"));

            // The schemas must be saved first, because the returned entities carry the generated
            // sids that each field below stores as its schemaSid.
            List<DataPolicySchema> schemasEntity = dataPolicySchemaRepository.saveAll(dataPolicySchemas);

            //数据权限元数据字段
            List<DataPolicySchemaField> schemaFields = new ArrayList<>();
            // Each saved schema is matched to a branch by its actionId, ignoring case. Notifier
            // gets one field, goods three and app one, so five fields in total; a schema that
            // matches no branch would get no fields.
            for (DataPolicySchema schema : schemasEntity) {
                if (ActionIdEnum.BOSS_NOTIFIER_MANAGEMENT.getId().equalsIgnoreCase(schema.getActionId())) {
                    //通知事件
                    String valueParam = "{\"zh-CN\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"开发者门户\"},{\"id\":\"DigiwinCloud\",\"name\":\"云市场\"}],\"zh-TW\":[{\"id\":\"Athena\",\"name\":\"雅典娜\"},{\"id\":\"dev\",\"name\":\"開發者門戶\"},{\"id\":\"DigiwinCloud\",\"name\":\"雲市場\"}],\"en-US\":[{\"id\":\"Athena\",\"name\":\"Athena\"},{\"id\":\"dev\",\"name\":\"dev\"},{\"id\":\"DigiwinCloud\",\"name\":\"DigiwinCloud\"}]}";
                    // With data source 0, the values argument is an inline JSON list of id and
                    // name options, keyed by the locales zh-CN, zh-TW and en-US.
                    schemaFields.add(
                            createSchemaFieldEntity(
                                    schema.getSid(),
                                    "appId",
                                    "所属应用",
                                    "所屬應用",
                                    "Application  of affiliation",
                                    0,
                                    valueParam
                            )
                    );
                } else if (ActionIdEnum.BOSS_GOODS_MANAGEMENT.getId().equalsIgnoreCase(schema.getActionId())) {
                    //商品类型
                    String valueParam = "{\"zh-CN\":[{\"id\":\"app\",\"name\":\"应用\"},{\"id\":\"service\",\"name\":\"服务\"},{\"id\":\"course\",\"name\":\"课程\"},{\"id\":\"package\",\"name\":\"套装软件\"},{\"id\":\"platform\",\"name\":\"平台服务\"},{\"id\":\"device\",\"name\":\"设备资源\"}],\"zh-TW\":[{\"id\":\"app\",\"name\":\"應用\"},{\"id\":\"service\",\"name\":\"服務\"},{\"id\":\"course\",\"name\":\"課程\"},{\"id\":\"package\",\"name\":\"套裝軟件\"},{\"id\":\"platform\",\"name\":\"平台服務\"},{\"id\":\"device\",\"name\":\"設備資源\"}],\"en-US\":[{\"id\":\"app\",\"name\":\"app\"},{\"id\":\"service\",\"name\":\"service\"},{\"id\":\"course\",\"name\":\"course\"},{\"id\":\"package\",\"name\":\"package\"},{\"id\":\"platform\",\"name\":\"platform\"},{\"id\":\"device\",\"name\":\"device\"}]}";
                    schemaFields.add(
                            createSchemaFieldEntity(
                                    schema.getSid(),
                                    "categoryId",
                                    "分类",
                                    "分類",
                                    "classification",
                                    0,
                                    valueParam
                            )
                    );
                    //商品编码
                    String apiUri1 = String.format("%s/api/gmc/v2/goods/code/item", envProperties.getGmcUri());
                    // With data source 1, the two goods code fields carry a URL instead of an
                    // inline list; each URL is the GMC URI followed by a fixed API path.
                    schemaFields.add(
                            createSchemaFieldEntity(
                                    schema.getSid(),
                                    "goodsCode",
                                    "商品编码",
                                    "商品編碼",
                                    "goods code",
                                    1,
                                    apiUri1
                            )
                    );
                    //商品类别
                    String apiUri2 = String.format("%s/api/gmc/v2/product/code/item", envProperties.getGmcUri());
                    schemaFields.add(
                            createSchemaFieldEntity(
                                    schema.getSid(),
                                    "productCode",
                                    "商品类别",
                                    "商品類別",
                                    "goods type",
                                    1,
                                    apiUri2
                            )
                    );
                } else if (ActionIdEnum.DJC_MANG_SERVICE.getId().equalsIgnoreCase(schema.getActionId())) {
                    //应用ID
                    schemaFields.add(
                            createSchemaFieldEntity(
                                    schema.getSid(),
                                    "appId",
                                    "应用ID",
                                    "應用ID",
                                    "app id",
                                    2,
                                    ""
                            )
                    );
                }
            }
            // All five fields are stored in a single saveAll. The app field, built with data
            // source 2, carries an empty values string.
            dataPolicySchemaFieldRepository.saveAll(schemaFields);
        } catch (Exception e) {
            throw new BusinessException("数据权限元数据升级失败" + e);
        }
    }

    //初始化授权配置
    private void createOauthApi() {
        //1. 新增Scope
        List<OauthScope> oauthScopes = new ArrayList<>();
        // These scope id strings are the same ones the linking loop below matches on, so renaming
        // one on only one side would leave that scope with no APIs linked.
        addOauthScopeEntity("user_read", "授予访问个人的基本信息的权限", "获取登录用户的昵称、邮箱、手机号码等信息", oauthScopes);
        addOauthScopeEntity("user_write", "授予修改个人基本信息的权限", "有权限编辑用户基本信息，包括手机号码、邮箱、昵称等信息", oauthScopes);
        addOauthScopeEntity("user_all", "授权对个人信息的访问和编辑权限", "有权限查看和编辑用户基本信息，包括手机号码、邮箱、昵称等信息", oauthScopes);
        // saveAll returns the persisted scopes, and the link rows need their sids.
        List<OauthScope> scopeList = oauthScopeRepository.saveAll(oauthScopes);

        //2. 新增API
        OauthApi oauthApi = new OauthApi();
        // Each API is saved on its own, using a fresh OauthApi object each time, so that the
        // returned copy's sid can be referenced when linking.
        oauthApi.setApi("/api/iam/v2/user");
        oauthApi.setModule("iam");
        OauthApi userApi = oauthApiRepository.save(oauthApi);

        oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/user/update");
        oauthApi.setModule("iam");
        OauthApi userUpdateApi = oauthApiRepository.save(oauthApi);

        oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/user/mobilephone/update");
        oauthApi.setModule("iam");
        OauthApi userPhoneUpdateApi = oauthApiRepository.save(oauthApi);

        oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/user/email/update");
        oauthApi.setModule("iam");
        OauthApi userEmailUpdateApi = oauthApiRepository.save(oauthApi);

        //3. Scope与API 关系配置
        List<OauthScopeApi> scopeApiList = new ArrayList<>();
        // user_read gets the read API, user_write gets the three update APIs and user_all gets all
        // four, so 1 + 3 + 4 = 8 OauthScopeApi rows are saved.
        for (OauthScope o : scopeList) {
            if ("user_read".equalsIgnoreCase(o.getId())) {
                addOauthScopeApi(userApi.getSid(), o.getSid(), scopeApiList);
            } else if ("user_write".equalsIgnoreCase(o.getId())) {
                addOauthScopeApi(userUpdateApi.getSid(), o.getSid(), scopeApiList);
                addOauthScopeApi(userPhoneUpdateApi.getSid(), o.getSid(), scopeApiList);
                addOauthScopeApi(userEmailUpdateApi.getSid(), o.getSid(), scopeApiList);
            } else if ("user_all".equalsIgnoreCase(o.getId())) {
                addOauthScopeApi(userApi.getSid(), o.getSid(), scopeApiList);
                addOauthScopeApi(userUpdateApi.getSid(), o.getSid(), scopeApiList);
                addOauthScopeApi(userPhoneUpdateApi.getSid(), o.getSid(), scopeApiList);
                addOauthScopeApi(userEmailUpdateApi.getSid(), o.getSid(), scopeApiList);
            }
        }
        oauthScopeApiRepository.saveAll(scopeApiList);
    }

    /**
     * Builds a scope and appends it to the caller's list without saving it.
     */
    private void addOauthScopeEntity(String id, String name, String description, List<OauthScope> oauthScopes) {
        OauthScope oauthScope = new OauthScope();
        oauthScope.setId(id);
        oauthScope.setName(name);
        oauthScope.setDescription(description);
        oauthScopes.add(oauthScope);
    }

    /**
     * Appends an unsaved link between an API sid and a scope sid; both sids must come from
     * entities that have already been saved.
     */
    private void addOauthScopeApi(long apiSid, long scopeSid, List<OauthScopeApi> scopeApiList) {
        OauthScopeApi oauthScopeApi = new OauthScopeApi();
        oauthScopeApi.setApiSid(apiSid);
        oauthScopeApi.setScopeSid(scopeSid);
        scopeApiList.add(oauthScopeApi);
    }

    /**
     * Every field gets the data type STRING and the filter type "in"; callers differ only in the
     * ids, names, data source code and values.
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

    //源数据权限
    private DataPolicySchema createSchemaEntity(String actionId, String tableId, String tableName, String nameTW, String nameUS) {
        DataPolicySchema dataPolicySchema = new DataPolicySchema();
        dataPolicySchema.setActionId(actionId);
        dataPolicySchema.setTableId(tableId);
        dataPolicySchema.setTableName(tableName);
        dataPolicySchema.setTableNameTW(nameTW);
        dataPolicySchema.setTableNameUS(nameUS);
        // Schema entities go through EntityUtils.setCreateFields here, while field entities built
        // above do not.
        EntityUtils.setCreateFields(dataPolicySchema);
        return dataPolicySchema;
    }
}
