/*
 * Records operation logs in per-application stores named by the application id plus "_oplog", and
 * lets callers delete, page through or export them to Excel. Every save path follows the same
 * steps: it makes sure an application setting exists, fills a blank tenant id and name from the
 * authenticated user, converts the DTO with doForward, and passes the entity through fillOplog
 * before the repository inserts it. The two diff endpoints also attach a list of field changes
 * computed from the original and modified JSON. Paged queries and exports share getOpLogPageData,
 * which builds a MongoDB Query and an Elasticsearch-style request map side by side and hands both
 * to the repository.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.excel.OpLogExcelVO;
import com.drarenor.dap.middleware.lmc.domain.oplog.LogFieldPath;
import com.drarenor.dap.middleware.lmc.domain.oplog.OpLogDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.entity.oplog.ChangeInfo;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.ActionSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.service.excel.ExcelService;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.drarenor.dap.middleware.lmc.util.ObjectUtil;
import com.drarenor.dap.middleware.lmc.util.StringUtil;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作日志
 */
@RestController
@RequestMapping(value = "/api/lmc/v1")
public class OpLogController {

    /**
     * Used only by fillOplog, to record a failed JSON round trip of a log entity.
     */
    private static final Logger logger = LoggerFactory.getLogger(OpLogController.class);

    /**
     * One mapper is reused by every request. It parses the orders parameter and turns an OpLog
     * into a map for placeholder replacement.
     */
    private static final ObjectMapper OBJECT_MAPPER = JsonUtils.createObjectMapper();

    /**
     * Every call names its target store explicitly, always built as appId + "_oplog", so logs of
     * different applications never share a store.
     */
    @Autowired
    private OpLogRepository opLogRepository;

    /**
     * Read only by findOpLogs, to put the application name on each returned row.
     */
    @Autowired
    private AppSettingRepository appSettingRepository;

    /**
     * Supplies the configured log fields and primary keys that saveCompareOpLog needs to compute
     * its diff.
     */
    @Autowired
    private ActionSettingRepository actionSettingRepository;

    /**
     * Called first by every save endpoint, so an application setting exists before any log for
     * that application is written.
     */
    @Autowired
    private AppSettingService appSettingService;

    @Autowired
    private ExcelService excelService;

    @Autowired
    private EnvProperties envProperties;

    /**
     * 保存操作日志
     *
     * @param dto 操作日志实体
     * @return 操作日志
     */
    @PostMapping(value = "/oplog")
    public ResponseEntity<?> saveOpLog(@Validated @RequestBody OpLogDTO dto,
                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //若不存在，则默认创建应用
        appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
        // ObjectUtils.isEmpty treats both null and "" as missing. Tenant values sent in the body
        // take precedence, and the authenticated user's values apply only when the body leaves
        // them blank.
        if (ObjectUtils.isEmpty(dto.getTenantId())) {
            dto.setTenantId(authoredUser.getTenantId());
        }
        if (ObjectUtils.isEmpty(dto.getTenantName())) {
            dto.setTenantName(authoredUser.getTenantName());
        }
        // Conversion happens after the tenant fields are filled, so fillOplog's placeholder
        // replacement can already use the tenant values.
        OpLog opLog = dto.doForward();
        fillOplog(opLog);
        // The store name comes from the DTO's app id. For example, app id "crm" writes to
        // "crm_oplog". The inserted entity is returned to the caller.
        OpLog insert = opLogRepository.mixInsert(opLog, dto.getAppId() + "_oplog");
        return ResponseEntity.ok(StdData.ok(insert));
    }

    /**
     * 批量保存操作日志
     *
     * @param dtos 操作日志实体
     * @return 保存结果
     */
    @PostMapping(value = "/oplog/batch")
    public StdData<?> saveOpLogs(@Validated @RequestBody List<OpLogDTO> dtos,
                                 @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Entities are only collected here and written after the loop. An element that fails an
        // assertion therefore stops the request before any log is inserted, although default app
        // settings for earlier elements may already have been saved.
        List<OpLog> opLogs = new ArrayList<>();
        for (OpLogDTO dto : dtos) {
            // These checks run by hand on every list element. hasText also rejects strings that
            // contain only whitespace. A failure throws IllegalArgumentException with the given
            // message.
            Assert.hasText(dto.getAppId(), "应用id不允许为空");
            Assert.hasText(dto.getModuleId(), "模组id不允许为空");
            Assert.notNull(dto.getActId(), "行为id不允许为空");
            Assert.notNull(dto.getOperationType(), "操作类型不允许为空");
            //若不存在，则默认创建应用
            appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
            if (ObjectUtils.isEmpty(dto.getTenantId())) {
                dto.setTenantId(authoredUser.getTenantId());
            }
            if (ObjectUtils.isEmpty(dto.getTenantName())) {
                dto.setTenantName(authoredUser.getTenantName());
            }
            OpLog opLog = dto.doForward();
            fillOplog(opLog);
            opLogs.add(opLog);
        }
        // Logs are grouped by app id so that each application's logs go to its own store in a
        // single mixInsertAll call. For example, logs for apps A, B, A lead to two calls: two logs
        // into "A_oplog" and one into "B_oplog". An empty body inserts nothing.
        opLogs.stream()
                .collect(Collectors.groupingBy(OpLog::getAppId))
                .forEach((k, v) -> opLogRepository.mixInsertAll(v, k + "_oplog"));
        // Unlike the single save, this returns no saved entities, only a success marker.
        return StdData.ok().build();
    }

    /**
     * 保存Diff操作日志
     *
     * @param dto 操作日志实体
     * @return 操作日志
     */
    @PostMapping(value = "/oplog/compare")
    public ResponseEntity<?> saveCompareOpLog(@Validated @RequestBody OpLogDTO dto,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //若不存在，则默认创建应用
        appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
        // The diff needs an action setting that matches all four keys: app, module, action and
        // operation type. The default app setting has already been saved at this point, so it
        // remains even when this lookup fails and the request is rejected with those four values
        // in the error.
        ActionSetting actionSetting = actionSettingRepository.findOne(new ActionSetting(dto.getAppId(), dto.getModuleId(), dto.getActId(), dto.getOperationType()));
        if (actionSetting == null) {
            throw new BusinessException(I18nError.APP_SETTING_OPERATION_TYPE_NOT_EXISTED,
                    new Object[]{dto.getAppId(), dto.getModuleId(), dto.getActId(), dto.getOperationType()});
        }
        if (ObjectUtils.isEmpty(dto.getTenantId())) {
            dto.setTenantId(authoredUser.getTenantId());
        }
        if (ObjectUtils.isEmpty(dto.getTenantName())) {
            dto.setTenantName(authoredUser.getTenantName());
        }
        // The diff uses the original and modified JSON, limited to the setting's log field list
        // and keyed by its primary key list. It starts from a fresh LogFieldPath.
        OpLog opLog = dto.doForward();
        //Diff对比
        List<ChangeInfo> changeInfoS = opLogRepository.getModifyContent(dto.getOriginJson(), dto.getModifyJson(), actionSetting.getLogFieldList(), actionSetting.getPrimaryKeyList(), new LogFieldPath());
        opLog.setChangeInfoList(changeInfoS);
        // fillOplog runs after the change list is attached, so the map used for placeholder
        // replacement also contains the changes.
        fillOplog(opLog);
        OpLog insert = opLogRepository.mixInsert(opLog, dto.getAppId() + "_oplog");
        return ResponseEntity.ok(StdData.ok(insert));
    }

    /**
     * 保存Diff操作日志（不需要预先设置日志关注字段）
     *
     * @param dto 操作日志实体
     * @return 操作日志
     */
    @PostMapping(value = "/oplog/compare/direct")
    public ResponseEntity<?> saveCompareOpLogDirect(@Validated @RequestBody OpLogDTO dto,
                                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Both lists come from the request body instead of an action setting, so they must be
        // present. notNull only rejects null, so empty lists still pass. These checks run before
        // the default app setting is created.
        Assert.notNull(dto.getPrimaryKeyList(), "主键集合不允许为空");
        Assert.notNull(dto.getLogFieldList(), "关注字段名称集合不允许为空");
        //若不存在，则默认创建应用
        appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
        if (ObjectUtils.isEmpty(dto.getTenantId())) {
            dto.setTenantId(authoredUser.getTenantId());
        }
        if (ObjectUtils.isEmpty(dto.getTenantName())) {
            dto.setTenantName(authoredUser.getTenantName());
        }
        OpLog opLog = dto.doForward();
        //Diff对比
        List<ChangeInfo> changeInfoS = opLogRepository.getModifyContent(dto.getOriginJson(), dto.getModifyJson(), dto.getLogFieldList(), dto.getPrimaryKeyList(), new LogFieldPath());
        opLog.setChangeInfoList(changeInfoS);
        fillOplog(opLog);
        OpLog insert = opLogRepository.mixInsert(opLog, dto.getAppId() + "_oplog");
        return ResponseEntity.ok(StdData.ok(insert));
    }

    /**
     * 删除操作日志
     *
     * @param appId 应用id
     * @param id    操作日志id
     * @return 删除结果
     */
    @DeleteMapping(value = "/oplog/appid/{appId}/{id}")
    public ResponseEntity<?> delete(@PathVariable String appId,
                                    @PathVariable String id,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The delete is scoped to the app's own store, and the repository's long result is
        // returned as is.
        long delete = opLogRepository.deleteById(id, appId + "_oplog");
        return ResponseEntity.ok(StdData.ok(delete));
    }

    /**
     * 根据appId和条件分页查询
     *
     * @param pageNum  页数
     * @param pageSize 每页数量
     * @param orders   排序查询参数
     * @param params   其他参数条件
     * @return 分页结果
     */
    @GetMapping(value = "/oplogs")
    public ResponseEntity<?> findOpLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                        @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                        @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                                        @RequestParam(name = "params", required = false) String params) {
        // params is a JSON-like string of filters turned into a DTO. By default the query returns
        // page 1 with 10 rows, sorted by createDate descending.
        OpLogDTO dto = OpLogDTO.getSelf(params);
        PageData<OpLog> pageData = getOpLogPageData(pageNum, pageSize, orders, dto);
        // The application name is looked up once and copied onto every row of the page. If no
        // setting exists, the rows get an empty name.
        String appName = Optional.ofNullable(appSettingRepository.findOne(new AppSetting(dto.getAppId()))).map(AppSetting::getAppName).orElse("");
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            pageData.getList().forEach(x -> x.setAppName(appName));
        }
        return ResponseEntity.ok(StdData.ok(pageData));
    }

    /**
     * 根据appId和条件导出
     *
     * @param pageNum  页数
     * @param pageSize 每页数量
     * @param orders   排序查询参数
     * @param params   其他参数条件
     */
    @GetMapping(value = "/oplog/export")
    public void exportOpLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                             @RequestParam(name = "pageSize", defaultValue = "100000") Integer pageSize,
                             @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                             @RequestParam(name = "params", required = false) String params,
                             HttpServletResponse response) throws IOException {
        // The large default page size lets one request export up to 100000 rows through the same
        // query path as paging.
        OpLogDTO dto = OpLogDTO.getSelf(params);
        PageData<OpLog> pageData = getOpLogPageData(pageNum, pageSize, orders, dto);
        List<OpLogExcelVO> opLogExcelList = new ArrayList<>();
        // When the query returns no rows, exportCore is not called, so nothing is written to the
        // response.
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            pageData.getList().forEach(x -> opLogExcelList.add(new OpLogExcelVO(x)));
            excelService.exportCore(opLogExcelList, "op_log", OpLogExcelVO.class, response);
        }
    }

    /**
     * Builds two equivalent queries. The first is a list of Mongo Criteria that are ANDed
     * together. The second is a map of the form {from, size, sort, query:{bool:{filter, must,
     * must_not}}}. Exact matches go into filter as term or terms. Substring-style matches use a
     * regex of the quoted text in Mongo and match_phrase under must. Exclusions use nin and a
     * terms entry under must_not.
     */
    private PageData<OpLog> getOpLogPageData(Integer pageNum, Integer pageSize, String orders, OpLogDTO dto) {
        //校验appId
        if (ObjectUtils.isEmpty(dto.getAppId())) {
            // appId is required because it both scopes the query and names the store.
            throw new BusinessException(I18nError.FIELD_IS_EMPTY, new Object[]{"appId"});
        }
        List<Criteria> andCrtList = new ArrayList<>();
        // appId sits directly in the Query. All optional conditions are added later as one
        // andOperator.
        Query query = new Query(Criteria.where("appId").is(dto.getAppId()));
        //封装es分页参数
        Map<String, Object> pageMap = new HashMap<>();
        // pageNum counts from 1. For example, pageNum 3 with pageSize 10 gives from = 20.
        pageMap.put("from", (pageNum - 1) * pageSize);
        pageMap.put("size", pageSize);
        Map<String, Object> queryMap = new HashMap<>();
        Map<String, Object> boolMap = new HashMap<>();
        // boolMap is placed here by reference, so the must and must_not lists attached at the end
        // still appear in queryMap.
        queryMap.put("bool", boolMap);

        //查询是否内置参数
        List<Map<String, Object>> filterList = new ArrayList<>();
        // The appId term is always the first filter, matching the Mongo appId criterion.
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", dto.getAppId())));
        boolMap.put("filter", filterList);

        List<Map<String, Object>> mustList = new ArrayList<>();
        List<Map<String, Object>> mustNotList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(dto.getModuleId())) {
            andCrtList.add(Criteria.where("moduleId").is(dto.getModuleId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("moduleId", dto.getModuleId())));
        }
        if (!ObjectUtils.isEmpty(dto.getActId())) {
            andCrtList.add(Criteria.where("actId").is(dto.getActId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("actId", dto.getActId())));
        }
        if (!ObjectUtils.isEmpty(dto.getOperationType())) {
            andCrtList.add(Criteria.where("operationType").is(dto.getOperationType()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("operationType", dto.getOperationType())));
        }
        if (!ObjectUtils.isEmpty(dto.getTenantId())) {
            andCrtList.add(Criteria.where("tenantId").is(dto.getTenantId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("tenantId", dto.getTenantId())));
        }
        if (!ObjectUtils.isEmpty(dto.getTenantName())) {
            // Pattern.quote makes the tenant name match as a literal substring rather than as a
            // regex.
            andCrtList.add(Criteria.where("tenantName").regex(Pattern.quote(dto.getTenantName())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantName", dto.getTenantName())));
        }
        if (!ObjectUtils.isEmpty(dto.getTenantContent())) {
            // tenantContent matches either tenantId or tenantName. In the map form this becomes a
            // nested bool/should inside must, so one of the two phrases has to match.
            andCrtList.add(new Criteria().orOperator(Criteria.where("tenantId").regex(Pattern.quote(dto.getTenantContent())), Criteria.where("tenantName").regex(Pattern.quote(dto.getTenantContent()))));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> stringMapMap = Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(
                    Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", dto.getTenantContent())),
                    Collections.singletonMap("match_phrase", Collections.singletonMap("tenantName", dto.getTenantContent())))));
            // The nested singleton map is copied into a HashMap so it fits the List<Map<String,
            // Object>> element type.
            mustList.add(new HashMap<>(stringMapMap));
        }
        if (!ObjectUtils.isEmpty(dto.getPrimaryKey())) {
            andCrtList.add(Criteria.where("primaryKey").is(dto.getPrimaryKey()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("primaryKey", dto.getPrimaryKey())));
        }
        if (!ObjectUtils.isEmpty(dto.getModifyById())) {
            andCrtList.add(Criteria.where("modifyById").regex(Pattern.quote(dto.getModifyById())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("modifyById", dto.getModifyById())));
        }
        if (!ObjectUtils.isEmpty(dto.getCreateById())) {
            andCrtList.add(Criteria.where("createById").regex(Pattern.quote(dto.getCreateById())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("createById", dto.getCreateById())));
        }
        // Logs whose creator is in this list are excluded, in Mongo through nin and in the map
        // form through must_not.
        if (!CollectionUtils.isEmpty(dto.getNotInCreateByIds())) {
            andCrtList.add(Criteria.where("createById").nin(dto.getNotInCreateByIds()));
            mustNotList.add(Collections.singletonMap("terms", Collections.singletonMap("createById", dto.getNotInCreateByIds())));
        }
        if (!ObjectUtils.isEmpty(dto.getOperationObject())) {
            andCrtList.add(Criteria.where("operationObject").regex(Pattern.quote(dto.getOperationObject())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("operationObject", dto.getOperationObject())));
        }
        if (!CollectionUtils.isEmpty(dto.getIds())) {
            // Mongo matches _id as UUIDs, so every id must parse with UUID.fromString, which
            // throws IllegalArgumentException otherwise. The map form filters the field "id" with
            // the raw strings.
            andCrtList.add(Criteria.where("_id").in(dto.getIds().stream().map(UUID::fromString).collect(Collectors.toList())));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("id", dto.getIds())));
        }
        // Mongo compares createDate against a Date parsed by DateUtils.getDateByStr. The map form
        // gets the text plus ".000" for the start and ".999" for the end, so the whole final
        // second is included.
        Map<String, Object> timeMap = new HashMap<>();
        if (!ObjectUtils.isEmpty(dto.getCreateDateStart())) {
            andCrtList.add(Criteria.where("createDate").gte(DateUtils.getDateByStr(dto.getCreateDateStart())));
            timeMap.put("gte", dto.getCreateDateStart() + ".000");
        }
        if (!ObjectUtils.isEmpty(dto.getCreateDateEnd())) {
            andCrtList.add(Criteria.where("createDate").lte(DateUtils.getDateByStr(dto.getCreateDateEnd())));
            timeMap.put("lte", dto.getCreateDateEnd() + ".999");
        }
        // A range entry is added only when at least one bound was given.
        if (!timeMap.isEmpty()) {
            filterList.add(Collections.singletonMap("range", Collections.singletonMap("createDate", timeMap)));
        }
        if (!ObjectUtils.isEmpty(dto.getSource())) {
            andCrtList.add(Criteria.where("source").is(dto.getSource()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("source", dto.getSource())));
        }
        if (!CollectionUtils.isEmpty(dto.getNotInSources())) {
            andCrtList.add(Criteria.where("source").nin(dto.getNotInSources()));
            mustNotList.add(Collections.singletonMap("terms", Collections.singletonMap("source", dto.getNotInSources())));
        }

        //页面查询参数
        if (!ObjectUtils.isEmpty(dto.getActionId())) {
            andCrtList.add(Criteria.where("actionId").is(dto.getActionId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("actionId", dto.getActionId())));
        }
        if (!StringUtils.isEmpty(dto.getPrimaryName())) {
            andCrtList.add(Criteria.where("primaryName").regex(Pattern.quote(dto.getPrimaryName())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("primaryName", dto.getPrimaryName())));
        }
        if (!ObjectUtils.isEmpty(dto.getPrimaryContent())) {
            andCrtList.add(new Criteria().orOperator(Criteria.where("primaryKey").regex(Pattern.quote(dto.getPrimaryContent())), Criteria.where("primaryName").regex(Pattern.quote(dto.getPrimaryContent()))));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> stringMapMap = Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(
                    Collections.singletonMap("match_phrase", Collections.singletonMap("primaryKey", dto.getPrimaryContent())),
                    Collections.singletonMap("match_phrase", Collections.singletonMap("primaryName", dto.getPrimaryContent())))));
            mustList.add(new HashMap<>(stringMapMap));
        }
        if (!StringUtils.isEmpty(dto.getEditUserId())) {
            andCrtList.add(new Criteria().orOperator(Criteria.where("editUserId").regex(Pattern.quote(dto.getEditUserId())), Criteria.where("editUserName").regex(Pattern.quote(dto.getEditUserId()))));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> stringMapMap = Collections.singletonMap("bool", Collections.singletonMap("should", Arrays.asList(
                    Collections.singletonMap("match_phrase", Collections.singletonMap("editUserId", dto.getEditUserId())),
                    Collections.singletonMap("match_phrase", Collections.singletonMap("editUserName", dto.getEditUserId())))));
            mustList.add(new HashMap<>(stringMapMap));
        }

        // Unlike createDate, editTime is compared as raw strings in Mongo, with the same ".000"
        // and ".999" suffixes in the map form.
        Map<String, Object> timeMap2 = new HashMap<>();
        if (!StringUtils.isEmpty(dto.getBeginTime())) {
            andCrtList.add(Criteria.where("editTime").gte(dto.getBeginTime()));
            timeMap2.put("gte", dto.getBeginTime() + ".000");
        }
        if (!StringUtils.isEmpty(dto.getEndTime())) {
            andCrtList.add(Criteria.where("editTime").lte(dto.getEndTime()));
            timeMap2.put("lte", dto.getEndTime() + ".999");
        }
        if (!timeMap2.isEmpty()) {
            filterList.add(Collections.singletonMap("range", Collections.singletonMap("editTime", timeMap2)));
        }
        if (!StringUtils.isEmpty(dto.getEditPlace())) {
            andCrtList.add(Criteria.where("editPlace").is(dto.getEditPlace()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("editPlace", dto.getEditPlace())));
        }
        if (!CollectionUtils.isEmpty(dto.getActionIds())) {
            andCrtList.add(Criteria.where("actionId").in(dto.getActionIds()));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("actionId", dto.getActionIds())));
        }
        // Each content entry becomes an equality test on the nested field "content.<key>" in both
        // query forms.
        if (!CollectionUtils.isEmpty(dto.getContent())) {
            for (Map.Entry<String, Object> entry : dto.getContent().entrySet()) {
                andCrtList.add(Criteria.where("content." + entry.getKey()).is(entry.getValue()));
                filterList.add(Collections.singletonMap("term", Collections.singletonMap("content." + entry.getKey(), entry.getValue())));
            }
        }
        // The generic regex, eq, gte, lte and in filters are added here only to the map form. The
        // Mongo side gets them later through ObjectUtil.query.
        Map<String, Object> regexFilters = dto.getRegexFilters();
        if (!CollectionUtils.isEmpty(regexFilters)) {
            for (Map.Entry<String, Object> entry : regexFilters.entrySet()) {
                filterList.add(Collections.singletonMap("match_phrase", Collections.singletonMap(entry.getKey(), entry.getValue())));
            }
        }
        Map<String, Object> eqFilters = dto.getEqFilters();
        if (!CollectionUtils.isEmpty(eqFilters)) {
            for (Map.Entry<String, Object> entry : eqFilters.entrySet()) {
                filterList.add(Collections.singletonMap("term", Collections.singletonMap(entry.getKey(), entry.getValue())));
            }
        }
        Map<String, Object> gteFilters = dto.getGteFilters();
        if (!CollectionUtils.isEmpty(gteFilters)) {
            for (Map.Entry<String, Object> entry : gteFilters.entrySet()) {
                Map<String, Object> gteMap = new HashMap<>();
                gteMap.put("gte", entry.getValue());
                filterList.add(Collections.singletonMap("range", Collections.singletonMap(entry.getKey(), gteMap)));
            }
        }
        Map<String, Object> lteFilters = dto.getLteFilters();
        if (!CollectionUtils.isEmpty(lteFilters)) {
            for (Map.Entry<String, Object> entry : lteFilters.entrySet()) {
                Map<String, Object> lteMap = new HashMap<>();
                lteMap.put("lte", entry.getValue());
                filterList.add(Collections.singletonMap("range", Collections.singletonMap(entry.getKey(), lteMap)));
            }
        }
        Map<String, Object> inFilters = dto.getInFilters();
        if (!CollectionUtils.isEmpty(inFilters)) {
            for (Map.Entry<String, Object> entry : inFilters.entrySet()) {
                // Both branches put the same value. The cast only changes its static type.
                if (entry.getValue() instanceof List) {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), (List<String>) entry.getValue())));
                } else {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), entry.getValue())));
                }
            }
        }
        // When no optional field was set, this step is skipped and only the appId criterion
        // remains.
        if (!andCrtList.isEmpty()) {
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[]{})));
        }
        //排序条件
        Map<String, Object> orderMap = new HashMap<>();
        // orders is a JSON object of field to direction, for example {"createDate":-1}. A parse
        // failure is reported as a BusinessException that names "orders".
        if (!StringUtils.isEmpty(orders)) {
            try {
                orderMap = OBJECT_MAPPER.readValue(orders, new TypeReference<Map<String, Object>>() {
                });
            } catch (IOException e) {
                throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
            }
        }
        // A value equal to the Integer 1 sorts ascending, and any other value, including -1, "1"
        // or 1.0, sorts descending. For example, {"createDate":-1,"actId":1} yields createDate
        // desc and actId asc.
        List<Map<String, String>> sortList = orderMap.entrySet().stream()
                .map(entry -> Collections.singletonMap(entry.getKey(), Objects.equals(entry.getValue(), 1) ? "asc" : "desc"))
                .collect(Collectors.toList());
        pageMap.put("sort", sortList);
        //封装Criteria对象
        query = ObjectUtil.query(query, dto.getRegexFilters(), dto.getEqFilters(), dto.getGteFilters(), dto.getLteFilters(), dto.getInFilters());
        // must and must_not are added to the bool map only when they have entries.
        if (!mustList.isEmpty()) {
            boolMap.put("must", mustList);
        }
        if (!mustNotList.isEmpty()) {
            boolMap.put("must_not", mustNotList);
        }
        pageMap.put("query", queryMap);
        // Both query forms travel together: the map, and a Page holding the Mongo query, paging
        // values and the parsed sort map. The DTO's es value, the app id and the OP_LOG type are
        // passed with them.
        return opLogRepository.mixFindByPage(new PageDTO<>(pageMap, new Page(query, pageNum, pageSize, orderMap), dto.getEs(), dto.getAppId(), LogTypeEnum.OP_LOG));
    }

    /**
     * 填充oplog
     *
     * @param opLog oplog
     */
    private void fillOplog(OpLog opLog) {
        // Creation fields are stamped on the entity before it is serialized below, so they are
        // available to the placeholders.
        BaseEntityUtils.setCreateFields(opLog);
        // The caller's editTime is kept, and the current local time in the DATE_TIME_FORMATTER
        // pattern is used only when editTime is empty.
        if (StringUtils.isEmpty(opLog.getEditTime())) {
            opLog.setEditTime(DateConstant.DATE_TIME_FORMATTER.format(LocalDateTime.now()));
        }
        // The JSON round trip is skipped when neither the template nor the operation object has
        // text.
        if (!StringUtils.isEmpty(opLog.getTemplate()) || !StringUtils.isEmpty(opLog.getOperationObject())) {
            Map<String, Object> valueMap = new HashMap<>();
            try {
                // Writing the entity to JSON and reading it back gives a map of its properties,
                // which StringUtil.replace uses as the values for placeholders. If this fails, the
                // error is logged and the map stays empty.
                valueMap = OBJECT_MAPPER.readValue(OBJECT_MAPPER.writeValueAsString(opLog), new TypeReference<Map<String, Object>>() {
                });
            } catch (Exception e) {
                logger.error("操作日志转化json失败", e);
            }

            // Both fields are resolved from the same map, built before either one is replaced. So
            // the operation object sees the template text as it was sent, not the substituted
            // result.
            if (!StringUtils.isEmpty(opLog.getTemplate())) {
                opLog.setTemplate(StringUtil.replace(opLog.getTemplate(), valueMap));
            }
            if (!StringUtils.isEmpty(opLog.getOperationObject())) {
                opLog.setOperationObject(StringUtil.replace(opLog.getOperationObject(), valueMap));
            }
        }
    }
}
