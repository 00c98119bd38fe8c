/*
 * Builds change-history records for goods edits and sends them to a remote operation-log service
 * as before and after snapshots, along with a list of the fields to compare. Each public method
 * fills a SaveCompareOpLog with the actor, table, primary-key and field metadata. The first three
 * methods post it synchronously through RestTemplate to the compare/direct path under the
 * configured base URI. The general logChangeFields instead hands it to a thread pool that calls
 * the injected client. logGoodsChangeLog reads field labels from a dictionary and then delegates
 * to that general method.
 */
package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.gmc.constant.enums.ChangeTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsAndLanguageVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsDTO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.ExceptionUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 调用LMC接口记录变更历程
 */
@Service
public class RemoteLMCServiceImpl implements RemoteLMCService {

    private static final Logger logger = LoggerFactory.getLogger(RemoteLMCServiceImpl.class);
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private DapHttpService dapHttpService;

    /**
     * Shared by the first three methods to turn goods objects into Maps for the snapshots; the
     * general logChangeFields uses a JsonUtils string round trip instead.
     */
    private static final ObjectMapper OBJECT_MAPPER = JsonUtils.createObjectMapper();

    @Autowired
    private LMC lmcClient;

    /**
     * Runs the tasks submitted by saveChangeLogCore, so the general logging path returns before
     * the remote call finishes.
     */
    @Qualifier("dapLogExecutor")
    @Autowired
    private ThreadPoolTaskExecutor dapLogExecutor;

    /**
     * Source of the field labels read by generateLogFields.
     */
    @Autowired
    private DictDataService dictDataService;

    @Override
    public void saveGoodsModulesOpLog(GoodsAndLanguageVO goodsVO, GoodsAndLanguageVO oldGoodsVO, Goods goods, AuthoredUser authoredUser) {
        // With no base URI configured, nothing is sent and only an error is logged; none of the
        // other methods make this check.
        if (StringUtils.isEmpty(envProperties.getLmcUri())) {
            logger.error("【LMC调用】 保存变更历程失败，LMC URL 为空");
            return;
        }
        // Declared outside the try so the catch can log them; they keep these initial values if
        // building the request throws before assignment.
        HttpEntity<Object> logRequest = null;
        String url = "";
        try {
            final SaveCompareOpLog dto = new SaveCompareOpLog();
            dto.setActId("digiwincloud");
            dto.setSource("GMC");
            //操作事件
            dto.setActionId("update");
            //表名
            dto.setTableName("good");
            //保存方式
            dto.setOperationType("insert");
            //模块id
            dto.setModuleId("default");
            // With no user, the edit user id and name stay unset, and the token comes from the
            // fallback further down.
            if (authoredUser != null) {
                //编辑人id
                dto.setEditUserId(authoredUser.getUserId());
                //编辑名
                dto.setEditUserName(authoredUser.getUserName());
            }
            dto.setRemark("变更模块");
            dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());

            // The field list names just code and modules, each as a fieldName/displayName pair.
            final List<Map<String, String>> logFieldList = new ArrayList<>();
            String fieldName = "fieldName";
            String displayName = "displayName";
            Map<String, String> map = new HashMap<>();
            map.put(fieldName, "code");
            map.put(displayName, "商品code");
            logFieldList.add(map);
            map = new HashMap<>();
            map.put(fieldName, "modules");
            map.put(displayName, "应用模块");
            logFieldList.add(map);

            dto.setLogFieldList(logFieldList);
            // A single key entry with an empty path and key name id.
            final List<Map<String, String>> primaryKeyList = new ArrayList<>();
            map = new HashMap<>();
            map.put("path", "");
            map.put("keyName", "id");
            //商品id
            primaryKeyList.add(map);
            dto.setPrimaryKeyList(primaryKeyList);
            dto.setAppId("digiwincloud");
            //注释
            dto.setRemark("编辑语系对应咨询");
            // The goods sid is sent as text, so sid 42 becomes "42"; a null goods throws here and
            // lands in the catch.
            dto.setPrimaryKey(String.valueOf(goods.getSid()));
            //变更后
            dto.setModifyJson(OBJECT_MAPPER.convertValue(goodsVO, Map.class));
            //变更前
            dto.setOriginJson(oldGoodsVO != null ? OBJECT_MAPPER.convertValue(oldGoodsVO, Map.class) : new HashMap<>());
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add("Accept", MediaType.APPLICATION_JSON_UTF8_VALUE);
            // The token comes from the user when one is given; otherwise orElseGet lazily asks
            // dapHttpService for a token of the manager tenant, and only in that case.
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, Optional.ofNullable(authoredUser)
                    .map(AuthoredUser::getToken)
                    //管理型租户
                    .orElseGet(() -> dapHttpService.getUserToken(envProperties.getManagerTenant())));
            logRequest = new HttpEntity<>(dto, headers);
            url = envProperties.getLmcUri() + "/api/lmc/v1/oplog/compare/direct";
            restTemplate.postForEntity(url, logRequest, Object.class);
        } catch (Exception e) {
            // If the entity was never built, null is passed as the body to log; otherwise the DTO
            // is logged together with the URL.
            logger.error(ExceptionUtils.logError("【LMC调用】 保存变更历程失败", url, logRequest == null ? logRequest : logRequest.getBody(), e), e);

        }
    }

    @Override
    public void logChangeFields(GoodsDTO goodsVO, Goods goods) {
        final SaveCompareOpLog dto = new SaveCompareOpLog();
        dto.setActId("digiwincloud");
        dto.setSource("GMC");
        //操作事件
        dto.setActionId("update");
        //表名
        dto.setTableName("goods");
        //模块id
        dto.setModuleId("default");
        //编辑人id
        dto.setEditUserId(UserUtils.getUserId());
        //编辑名
        dto.setEditUserName(UserUtils.getUserName());
        dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());

        final List<Map<String, String>> logFieldList = new ArrayList<>();
        dto.setLogFieldList(logFieldList);
        // Eight labeled fields are compared, each built by getDisplayMap.
        logFieldList.add(getDisplayMap("displayName", "商品名称"));
        logFieldList.add(getDisplayMap("disabled", "是否禁用状态"));
        logFieldList.add(getDisplayMap("showEntry", "是否显示在智能入口"));
        logFieldList.add(getDisplayMap("devId", "开发商id"));
        logFieldList.add(getDisplayMap("devName", "开发商名称"));
        logFieldList.add(getDisplayMap("sourceCloud", "来源云环境"));
        logFieldList.add(getDisplayMap("sourceArea", "来源区"));
        logFieldList.add(getDisplayMap("optionalOrderPeriod", "可选订购期数"));

        final List<Map<String, String>> primaryKeyList = new ArrayList<>();
        final HashMap<String, String> map = new HashMap<>();
        map.put("path", "");
        map.put("keyName", "id");
        //商品id
        primaryKeyList.add(map);
        dto.setPrimaryKeyList(primaryKeyList);
        dto.setAppId("digiwincloud");
        //注释
        dto.setRemark("商品编辑");
        dto.setPrimaryKey(String.valueOf(goods.getSid()));
        //变更后
        dto.setModifyJson(OBJECT_MAPPER.convertValue(goodsVO, Map.class));
        //变更前
        dto.setOriginJson(OBJECT_MAPPER.convertValue(goods, Map.class));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Accept", MediaType.APPLICATION_JSON_UTF8_VALUE);
        headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
        HttpEntity<Object> logRequest = new HttpEntity<>(dto, headers);
        String url = envProperties.getLmcUri() + "/api/lmc/v1/oplog/compare/direct";
        restTemplate.postForEntity(url, logRequest, Object.class);
    }

    @NotNull
    private static Map<String, String> getDisplayMap(String fieldName, String displayName) {
        Map<String, String> map = new HashMap<>();
        map.put("fieldName", fieldName);
        map.put("displayName", displayName);
        return map;
    }

    @Override
    public void logChangeFields(Goods before, Goods after) {
        try {
            final SaveCompareOpLog dto = new SaveCompareOpLog();
            // Needs a servlet request bound to the thread; when none is bound,
            // getRequestAttributes returns null, the chained call throws a NullPointerException,
            // the catch logs it, and nothing is sent.
            HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
            dto.setActId(before.getCode());
            dto.setSource(before.getCode());
            //操作事件
            dto.setActionId("update");
            //表名
            dto.setTableName("goods");
            //模块id
            dto.setModuleId(request.getServletPath());
            //编辑人id
            dto.setEditUserId(UserUtils.getUserId());
            //编辑名
            dto.setEditUserName(UserUtils.getUserName());
            dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());

            final List<Map<String, String>> logFieldList = new ArrayList<>();
            dto.setLogFieldList(logFieldList);
            // 实体的全部字段都作为日志字段，显示名即字段名
            Field[] fields = before.getClass().getDeclaredFields();
            for (Field field : fields) {
                logFieldList.add(getDisplayMap(field.getName(), field.getName()));
            }

            final List<Map<String, String>> primaryKeyList = new ArrayList<>();
            final HashMap<String, String> map = new HashMap<>();
            map.put("path", "");
            map.put("keyName", "id");
            //商品id
            primaryKeyList.add(map);
            dto.setPrimaryKeyList(primaryKeyList);
            dto.setAppId("GMC");
            //注释
            dto.setRemark("后端商品编辑");
            dto.setPrimaryKey(before.getCode());
            //变更后
            dto.setModifyJson(OBJECT_MAPPER.convertValue(after, Map.class));
            //变更前
            dto.setOriginJson(OBJECT_MAPPER.convertValue(before, Map.class));
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add("Accept", MediaType.APPLICATION_JSON_UTF8_VALUE);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());
            HttpEntity<Object> logRequest = new HttpEntity<>(dto, headers);
            String url = envProperties.getLmcUri() + "/api/lmc/v1/oplog/compare/direct";
            restTemplate.postForEntity(url, logRequest, Object.class);
        } catch (Exception e) {
            logger.error("【LMC调用】 保存变更历程失败", e);
        }
    }

    /**
     * 商品变更历程记录，日志字段取自字典 goods_log_field
     *
     * @param actionId   操作事件
     * @param before     变更前数据
     * @param after      变更后数据
     * @param appId      应用id
     * @param primaryKey 主键
     */
    @Override
    public void logGoodsChangeLog(String actionId, Object before, Object after, String appId, String primaryKey) {
        DictDataDTO dictDataDTO = new DictDataDTO();
        // This dictionary id selects the rows whose key and value become the field names and
        // labels.
        dictDataDTO.setDictId("goods_log_field");
        List<Map<String, String>> changeFields = generateLogFields(dictDataDTO);

        // Fixes the module id, act id and source, with "id" as the only key field and an empty
        // changeList; an empty dictionary result makes the callee fall back to all fields of
        // after.
        logChangeFields(appId, "boss-goods", "boss-goods-management", actionId, "GMC",
                before, after, changeFields, Arrays.asList("id"), new ArrayList<>(), primaryKey);
    }

    /**
     * Maps each dictionary row to one field entry, key to fieldName and value to displayName,
     * keeping the order the service returns.
     */
    private List<Map<String, String>> generateLogFields(DictDataDTO dictDataDTO) {
        List<Map<String, String>> logFields = new ArrayList<>();
        List<DictData> changeFields = dictDataService.selectDictDataList(dictDataDTO);
        changeFields.forEach(f -> {
            HashMap<String, String> field = new HashMap<>();
            field.put("fieldName", f.getDictKey());
            field.put("displayName", f.getDictValue());
            logFields.add(field);
        });
        return logFields;
    }

    /**
     * 异步保存变更历程到LMC
     *
     * @param appId            应用id
     * @param moduleId         模块id
     * @param actId            作业id
     * @param actionId         操作事件
     * @param source           调用来源
     * @param before           变更前
     * @param after            变更后
     * @param changeFields     变更属性，为空时取 after 的全部字段
     * @param primaryKeyFields 主键字段名
     * @param changeList       未使用
     * @param primaryKey       主键
     */
    @Override
    public void logChangeFields(String appId, String moduleId, String actId, String actionId, String source,
                                Object before, Object after, List<Map<String, String>> changeFields, List<String> primaryKeyFields,
                                List<Map<String, Object>> changeList, String primaryKey) {
        try {
            final SaveCompareOpLog dto = new SaveCompareOpLog();
            dto.setActId(actId);
            dto.setAppId(appId);
            dto.setSource(source);
            dto.setActionId(actionId);
            dto.setModuleId(moduleId);

            //编辑人id
            dto.setEditUserId(UserUtils.getUserId());
            //编辑名
            dto.setEditUserName(UserUtils.getUserName());
            dto.setOperationType(BusinessTypeEnum.UPDATE.getDescribe());
            dto.setPrimaryKey(primaryKey);

            //编辑地
            dto.setEditPlace(UserUtils.getSysId());

            List<Map<String, String>> logFieldMapList = changeFields;
            // A null or empty changeFields triggers the fallback, e.g. fields a and b on after's
            // class give {a,a} and {b,b}.
            if (CollectionUtils.isEmpty(logFieldMapList)) {
                // 未指定变更属性时，after 的全部字段都作为日志字段
                logFieldMapList = new ArrayList<>();
                // A null after throws here, and the catch logs it.
                Field[] fields = after.getClass().getDeclaredFields();
                for (Field field : fields) {
                    logFieldMapList.add(getDisplayMap(field.getName(), field.getName()));
                }
            }
            dto.setLogFieldList(logFieldMapList);

            final List<Map<String, String>> primaryKeyList = new ArrayList<>();
            // Each key field name becomes one entry, e.g. ["id"] gives [{path="", keyName=id}]; an
            // empty list gives an empty key list.
            primaryKeyFields.forEach(f -> {
                final HashMap<String, String> map = new HashMap<>();
                map.put("path", "");
                map.put("keyName", f);
                primaryKeyList.add(map);
            });
            dto.setPrimaryKeyList(primaryKeyList);

            //变更后
            dto.setModifyJson(JsonUtils.jsonToObj(JsonUtils.objToJson(after), Map.class));
            //变更前
            dto.setOriginJson(JsonUtils.jsonToObj(JsonUtils.objToJson(before), Map.class));
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add("Accept", MediaType.APPLICATION_JSON_UTF8_VALUE);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            // Hands off to the pool; this method returns without waiting for the remote call.
            saveChangeLogCore(dto, UserUtils.getToken());
        } catch (Exception e) {
            logger.error("【LMC调用】 保存变更历程失败", e);
        }
    }

    /**
     * Submits the call to dapLogExecutor and returns at once; errors inside the task are only
     * logged, while anything execute itself throws propagates to the caller, which in
     * logChangeFields is the outer catch.
     */
    public void saveChangeLogCore(SaveCompareOpLog saveOpLog, String userToken) {
        dapLogExecutor.execute(() -> {
            try {
                // Runs on a pool thread with the token captured by the caller, not with that
                // thread's own context.
                lmcClient.saveCompareOpLogDirect(saveOpLog, userToken);
            } catch (Exception e) {
                logger.error("【LMC调用】保存变更历程失败", e);
            }
        });
    }

}
