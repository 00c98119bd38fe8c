/*
 * Exposes REST endpoints that store development log records and query, export and cross-link them.
 * Writes go to a per-application collection named by the appId plus "_devlog", grouped by appId
 * for batches. Read endpoints turn a DevLogDTO into a PageDTO through getPageDTO, which builds a
 * MongoDB Query and an equivalent Elasticsearch request body side by side; the repository then
 * runs whichever store applies. fillAppName adds display names from the app settings to results.
 * The redirect endpoint parses a tracing application name into a cloud and an environment, maps
 * those to an LMC base URI and derives the MMC URL from it.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.PageQuery;
import com.drarenor.dap.middleware.lmc.domain.devlog.DevLogDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.DevLogRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.service.excel.ExcelService;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemoteLmcService;
import com.drarenor.dap.middleware.lmc.support.remote.thirdparty.RemotePinpiontService;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.drarenor.dap.middleware.lmc.util.ObjectUtil;
import com.drarenor.dap.middleware.util.EnvUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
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
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

@RestController
@RequestMapping("/api/lmc/v1")
public class DevLogController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DevLogController.class);

    @Autowired
    private DevLogRepository devLogRepository;

    @Autowired
    private AppSettingRepository appSettingRepository;

    @Autowired
    private AppSettingService appSettingService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private ExcelService excelService;

    @Autowired
    private RemotePinpiontService remotePinpiontService;

    @Autowired
    private RemoteLmcService remoteLmcService;


    @PostMapping("/devlog")
    public StdData<?> saveDevLog(@RequestBody @Validated DevLog devLog) {
        // Runs before the insert, so the appId is passed to the app-setting service on every
        // request, even when the write is asynchronous and its outcome is never reported back.
        appSettingService.checkAndSaveDefaultAppSetting(devLog.getAppId());
        BaseEntityUtils.setCreateFields(devLog);

        // The insert is asynchronous, so the response is ok even if the write later fails; the
        // collection is chosen per appId, for example appId "crm" writes to "crm_devlog".
        devLogRepository.mixInsertAsync(devLog, devLog.getAppId() + "_devlog");
        return StdData.ok().build();
    }

    @PostMapping("/devlog/sync")
    public ResponseEntity<?> saveDevLogSync(@RequestBody @Validated DevLog devLog){
        appSettingService.checkAndSaveDefaultAppSetting(devLog.getAppId());

        // The synchronous variant returns the stored record in the response body, so callers can
        // read back what was written.
        DevLog insert = devLogRepository.mixInsert(devLog, devLog.getAppId() + "_devlog");

        return ResponseEntity.ok(StdData.ok(insert));
    }

    @PostMapping("/devlog/batch")
    public StdData<?> saveDevLogs(@RequestBody @Validated List<DevLog> devLogs) {
        // Every record's appId goes through the setting check and gets its create fields before
        // any insert starts.
        for (DevLog devLog : devLogs) {
            appSettingService.checkAndSaveDefaultAppSetting(devLog.getAppId());
            BaseEntityUtils.setCreateFields(devLog);
        }

        // Grouping sends one bulk insert per appId collection; a payload mixing appIds "a" and "b"
        // gives two calls, to "a_devlog" and "b_devlog". Collectors.groupingBy throws
        // NullPointerException for a null appId, so that failure would happen after the settings
        // loop has already run.
        devLogs.stream().collect(Collectors.groupingBy(DevLog::getAppId))
                .forEach((k, v) -> devLogRepository.mixInsertAllAsync(v, k + "_devlog"));
        return StdData.ok().build();
    }

    @PostMapping("/devlog/batch/sync")
    public StdData<?> saveDevLogsSync(@RequestBody @Validated List<DevLog> devLogs){
        for (DevLog devLog : devLogs) {
            appSettingService.checkAndSaveDefaultAppSetting(devLog.getAppId());
        }

        // Same grouping as the asynchronous batch, but each group's bulk insert finishes before
        // the next group starts and before the response is returned.
        devLogs.stream().collect(Collectors.groupingBy(DevLog::getAppId))
                .forEach((k, v) -> devLogRepository.mixInsertAll(v, k + "_devlog"));

        return StdData.ok().build();
    }


    @DeleteMapping("/devlog/appid/{appId}/{id}")
    public ResponseEntity<?> delete(@PathVariable String appId, @PathVariable String id, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The returned count is the result from the repository for deleting that id in the appId's
        // collection.
        long delete = devLogRepository.deleteById(id, appId + "_devlog");
        return ResponseEntity.ok(StdData.ok(delete));
    }

    @GetMapping("/devlogs")
    public ResponseEntity<?> findDevLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                         @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                         @RequestParam(name = "orders", defaultValue = "{\"time\":-1}") String orders,
                                         @RequestParam(name = "params", required = false) String params) {
        // The optional params string is turned into the query DTO by DevLogDTO.getSelf, and every
        // filter below comes from it.
        DevLogDTO dto = DevLogDTO.getSelf(params);

        // The last argument decides whether getPageDTO may run without an appId; it comes from
        // envProperties.ifEs for the DTO's es value.
        PageDTO<DevLog> pageDTO = getPageDTO(pageNum, pageSize, orders, dto, envProperties.ifEs(dto.getEs()));
        PageData<DevLog> pageData = devLogRepository.mixFindByPage(pageDTO);

        return ResponseEntity.ok(StdData.ok(fillAppName(pageData)));
    }

    @PostMapping("/devlogs/cloud/area/user")
    public ResponseEntity<?> listCloudAreaDevLogs(@RequestBody PageQuery<DevLogDTO> pageQuery,
                                                  HttpServletRequest request) {
        DevLogDTO dto = pageQuery.getParams();
        // Each Spring Assert throws IllegalArgumentException with the given message, so a missing
        // params object, source cloud area or user token stops the request before any query is
        // built.
        Assert.notNull(dto, "查询参数params不能为空");
        Assert.hasLength(dto.getSourceCloudArea(), "来源云区不能为空");
        Assert.hasLength(dto.getUserToken(), "用户token不能为空");

        // A null or empty orderBy falls back to sorting by time descending, the same default the
        // GET endpoints use.
        pageQuery.setOrderBy(Optional.ofNullable(pageQuery.getOrderBy()).filter(StringUtils::hasLength).orElse("{\"time\":-1}"));

        DeployAreaEnum areaEnum = DeployAreaEnum.get(dto.getSourceCloudArea());
        // The source user token and resolved deploy area are set on the request before the query
        // runs, so anything reading these attributes later in the same request sees the caller's
        // source area.
        request.setAttribute("digi-middleware-source-auth-user-token", dto.getUserToken());
        request.setAttribute("digi-middleware-source-deploy-area", areaEnum);

        PageDTO<DevLog> pageDTO = getPageDTO(pageQuery.getPageNum(), pageQuery.getPageSize(), pageQuery.getOrderBy(),  dto, envProperties.ifEs(dto.getEs()));
        PageData<DevLog> pageData = devLogRepository.mixFindByPage(pageDTO);

        return ResponseEntity.ok(StdData.ok(fillAppName(pageData)));
    }



    @GetMapping("/devlog/es/search")
    public ResponseEntity<?> findDevLogsElasticsearch(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                         @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                         @RequestParam(name = "orders", defaultValue = "{\"time\":-1}") String orders,
                                         @RequestParam(name = "params", required = false) String params) {
        DevLogDTO dto = DevLogDTO.getSelf(params);

        // Passing true means no appId is required. The query goes straight to the Elasticsearch
        // search, and the result is returned without fillAppName, so app names are not added here.
        PageDTO<DevLog> pageDTO = getPageDTO(pageNum, pageSize, orders, dto, true);
        PageData<DevLog> pageData = devLogRepository.queryEsForPageExcludePolicy(pageDTO.getEsParams(), pageDTO.getLogTypeEnum());

        return ResponseEntity.ok(StdData.ok(pageData));
    }



    @GetMapping("/devlog/export")
    public void exportDevLogs(HttpServletResponse response,
                              @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                              @RequestParam(name = "pageSize", defaultValue = "3000") Integer pageSize,
                              @RequestParam(name = "orders", defaultValue = "{\"time\":-1}") String orders,
                              @RequestParam(name = "params", required = false) String params) {
        DevLogDTO dto = DevLogDTO.getSelf(params);

        // Uses the same query path as the page endpoint, but with a default page size of 3000, so
        // one export holds at most one page of records.
        PageDTO<DevLog> pageDTO = getPageDTO(pageNum, pageSize, orders, dto, envProperties.ifEs(dto.getEs()));
        PageData<DevLog> pageData = devLogRepository.mixFindByPage(pageDTO);

        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(pageData.getList())) {

            // Each log is inserted at the front, which reverses page order; with the default
            // time-descending sort the text file reads oldest first.
            pageData.getList().forEach(x -> builder.insert(0, x.getLog()));
        }

        // For example appId "CRM" gives a name beginning "logs-from-crm-", and with no appId the
        // name begins "logs-from-devlog-", followed by the current time in the short formatter.
        String fileName = "logs-from-" + Optional.ofNullable(dto.getAppId()).orElse("devlog").toLowerCase()
                + "-" + DateConstant.DATE_TIME_FORMATTER_SMALL.format(LocalDateTime.now());
        excelService.exportTxt(response, builder.toString(), fileName);
    }

    @GetMapping("/devlog/traceId/{traceId}")
    public StdData<?> getTraceIdUrl(@PathVariable String traceId) {
        // Only a trace id containing "^" is looked up; any other id gets an empty ok response
        // without calling the remote service.
        if(!traceId.contains("^"))
            return StdData.ok().build();

        return StdData.ok(remotePinpiontService.getPinpointUrl(traceId));
    }

    @GetMapping("/devlog/redirect/mmc")
    public ModelAndView redirectMmc(@RequestParam(name = "transactionId", required = false) String transactionId,
                                    @RequestParam(name = "spanId", required = false) String spanId,
                                    @RequestParam(name = "applicationName", required = false) String applicationName,
                                    @RequestParam(value = "time", required = false) Long time) {
        //applicationName:lmc-ali-prod_lmc_lmc-v2
        if(ObjectUtils.isEmpty(transactionId) || !transactionId.contains("^") || ObjectUtils.isEmpty(applicationName) || !applicationName.contains("_"))
            return null;

        // Needs at least three parts: the cloud, the environment and the application. For example
        // "x-ali_prod_abc-v2" splits into "x-ali", "prod" and "abc-v2".
        String[] applicationNameArr = applicationName.split("_");
        if(applicationNameArr.length < 3)
            return null;

        String lmcUri = this.getLmcUri(applicationNameArr);
        // An empty URI means getLmcUri matched no known cloud and environment pair, so there is
        // nowhere to redirect.
        if (ObjectUtils.isEmpty(lmcUri))
            return null;

        String mmcUri;
        // The development area uses its own configured MMC address. Every other area derives it by
        // replacing every "lmc" in the LMC URI with "mmc".
        if(lmcUri.equals(EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.DevelopDev)))
            mmcUri = envProperties.getDevMmcUri();
        else
            mmcUri = lmcUri.replace("lmc", "mmc");

        // Keeps the text before the first hyphen of the third part, so "abc-v2" gives "abc".
        String appName = applicationNameArr[2].split("-")[0];
        List<AppSetting> appSettingList = remoteLmcService.getAppSettings(lmcUri);
        // Looks the name up case-insensitively among the remote app settings so the redirect uses
        // the stored casing, for example "abc" becomes "ABC" if that appId exists; with no match
        // the raw name is used.
        String appId = appSettingList.stream().map(AppSetting::getAppId).filter(appName::equalsIgnoreCase).findAny().orElse(appName);


        String mmcDevLogsUrl = mmcUri + String.format("/logger-manager-center/systems-logger?appId=%s&traceId=%s", appId, transactionId);
        return new ModelAndView(new RedirectView(mmcDevLogsUrl));
    }

    /**
     * Builds one filter set in two forms: Criteria for MongoDB and a map shaped as an
     * Elasticsearch search body with from, size, sort and a bool query. A filter is added only
     * when its DTO field is non-empty. Term-style fields go to the bool filter list and
     * phrase-text fields go to the must list. Without the all flag, a missing appId fails with
     * FIELD_IS_EMPTY.
     */
    private PageDTO<DevLog> getPageDTO(Integer pageNum, Integer pageSize, String orders, DevLogDTO dto, boolean all) {
        if(!all && ObjectUtils.isEmpty(dto.getAppId()))
            throw new BusinessException(I18nError.FIELD_IS_EMPTY, "appId");

        List<Criteria> andCrtList = new ArrayList<>();
        Query query = new Query();

        Map<String, Object> pageMap = new HashMap<>();
        // Elasticsearch paging is offset based: pageNum 3 with pageSize 10 gives from 20 and size
        // 10.
        pageMap.put("from", (pageNum - 1) * pageSize);
        pageMap.put("size", pageSize);

        Map<String,Object> queryMap = new HashMap<>();
        Map<String,Object> boolMap = new HashMap<>();
        queryMap.put("bool", boolMap);

        List<Map<String,Object>> filterList = new ArrayList<>();
        if(!ObjectUtils.isEmpty(dto.getAppId())){
            // The appId criterion goes straight onto the query, while the other conditions are
            // collected for a single $and added later.
            query.addCriteria(Criteria.where("appId").is(dto.getAppId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", dto.getAppId())));

        }

        List<Map<String,Object>> mustList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(dto.getLevel())) {
            andCrtList.add(Criteria.where("level").is(dto.getLevel()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("level", dto.getLevel())));

        }
        if (!ObjectUtils.isEmpty(dto.getTraceId())) {
            andCrtList.add(Criteria.where("traceId").is(dto.getTraceId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("traceId", dto.getTraceId())));
        }
        if (!ObjectUtils.isEmpty(dto.getSpanId())) {
            andCrtList.add(Criteria.where("spanId").is(dto.getSpanId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("spanId", dto.getSpanId())));
        }
        if (!ObjectUtils.isEmpty(dto.getNodeType())) {
            andCrtList.add(Criteria.where("nodeType").is(dto.getNodeType()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("nodeType", dto.getNodeType())));

        }
        if (!ObjectUtils.isEmpty(dto.getType())) {
            andCrtList.add(Criteria.where("type").is(dto.getType()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("type", dto.getType())));
        }

        if (!ObjectUtils.isEmpty(dto.getNodeId())) {
            andCrtList.add(Criteria.where("nodeId").is(dto.getNodeId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("nodeId", dto.getNodeId())));
        }
        if (!ObjectUtils.isEmpty(dto.getCurrentNodeSpanId())) {
            andCrtList.add(Criteria.where("currentNodeSpanId").is(dto.getCurrentNodeSpanId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("currentNodeSpanId", dto.getCurrentNodeSpanId())));
        }


        //耗时查询
        addTimeConsumeFilters(dto, andCrtList, filterList);

        addParamSizeFilters(dto, andCrtList, filterList);
        if (!ObjectUtils.isEmpty(dto.getAppender())) {
            // User text is passed through Pattern.quote, so the Mongo regex matches it as a
            // literal substring; "a.b" matches only the text "a.b", not "axb".
            andCrtList.add(Criteria.where("appender").regex(Pattern.quote(dto.getAppender())));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("appender", dto.getAppender())));
        }
        if (!ObjectUtils.isEmpty(dto.getLoggerName())) {
            andCrtList.add(Criteria.where("loggerName").regex(Pattern.quote(dto.getLoggerName())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("loggerName", dto.getLoggerName())));

        }
        if (!ObjectUtils.isEmpty(dto.getTenantId())) {
            andCrtList.add(Criteria.where("tenantId").is(dto.getTenantId()));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", dto.getTenantId())));

        }
        if (!ObjectUtils.isEmpty(dto.getTenantContent())) {
            // Tenant content matches if it appears in either the tenant id or the tenant name on
            // the Mongo side; the Elasticsearch clause uses a phrase match on tenantName.
            andCrtList.add(new Criteria().orOperator(
                    Criteria.where("tenantId").regex(Pattern.quote(dto.getTenantContent())),
                    Criteria.where("tenantName").regex(Pattern.quote(dto.getTenantContent()))
            ));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantName", dto.getTenantContent())));

        }
        if (!ObjectUtils.isEmpty(dto.getMessage())) {
            andCrtList.add(Criteria.where("message").regex(Pattern.quote(dto.getMessage())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("message", dto.getMessage())));
        }
        if (!CollectionUtils.isEmpty(dto.getMessages())) {
            // Each message adds its own condition, so a record must contain all the listed
            // messages, not just any one of them.
            for (String message : dto.getMessages()) {
                andCrtList.add(Criteria.where("message").regex(Pattern.quote(message)));
                mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("message", message)));
            }
        }
        if (!ObjectUtils.isEmpty(dto.getLog())) {
            andCrtList.add(Criteria.where("log").regex(Pattern.quote(dto.getLog())));
        }
        if (!ObjectUtils.isEmpty(dto.getSource())) {
            andCrtList.add(Criteria.where("source").regex(Pattern.quote(dto.getSource())));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("source", dto.getSource())));

        }
        if (!CollectionUtils.isEmpty(dto.getIds())) {
            // Ids are parsed as UUIDs for the Mongo _id match, so a string that is not a valid
            // UUID makes UUID.fromString throw IllegalArgumentException.
            andCrtList.add(Criteria.where("_id").in(dto.getIds().stream().map(UUID::fromString).collect(Collectors.toList())));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("id", dto.getIds())));

        }

        addTimeFilters(dto, andCrtList, filterList);

        if(!CollectionUtils.isEmpty(dto.getCustomContent())) {
            for (Map.Entry<String, Object> entry : dto.getCustomContent().entrySet()) {
                // Custom content keys become dotted paths, so key "orderNo" filters on
                // "customContent.orderNo" by exact value in both stores.
                andCrtList.add(Criteria.where("customContent." + entry.getKey()).is(entry.getValue()));
                filterList.add(Collections.singletonMap("term", Collections.singletonMap("customContent." + entry.getKey(), entry.getValue())));

            }
        }

        if (StringUtils.hasLength(dto.getThread())) {
            andCrtList.add(Criteria.where("thread").is(dto.getThread()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("thread", dto.getThread())));

        }

        // Runs after every fixed filter, so the generic filter maps from the DTO are added last to
        // the Elasticsearch filter list.
        esFilter(dto, filterList);

        Map<String, Object> orderMap = new HashMap<>();
        if (!ObjectUtils.isEmpty(orders)) {
            try {
                // Orders is a JSON object mapping field to direction; a string that fails to parse
                // becomes a BusinessException naming "orders".
                orderMap = JsonUtils.createObjectMapper().readValue(orders, new TypeReference<Map<String, Object>>() {});
            } catch (IOException e) {
                throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
            }
        }

        // Only a value equal to Integer 1 sorts ascending, so {"time":-1} gives [{"time":"desc"}]
        // and {"time":1} gives asc; anything else, for example the string "1" or 1.0, sorts
        // descending.
        List<Map<String,String>> sortList = orderMap.entrySet().stream().map(entry -> Collections.singletonMap(entry.getKey(), Objects.equals(entry.getValue(), 1) ? "asc" : "desc")).collect(Collectors.toList());

        pageMap.put("sort", sortList);

        if (!andCrtList.isEmpty()) {
            // Putting all collected conditions in one $and lets the same field appear more than
            // once, such as time with both gte and lte, which a plain second addCriteria on that
            // key would not allow.
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }

        // The same regex, eq, gte, lte and in maps that esFilter turned into Elasticsearch clauses
        // are passed to ObjectUtil.query for the Mongo side.
        query = ObjectUtil.query(query, dto.getRegexFilters(), dto.getEqFilters(), dto.getGteFilters(), dto.getLteFilters(), dto.getInFilters());

        // Keys are added only when their lists are non-empty, so an unfiltered request sends an
        // empty bool object.
        if (!filterList.isEmpty()) boolMap.put("filter", filterList);
        if (!mustList.isEmpty()) boolMap.put("must", mustList);

        pageMap.put("query", queryMap);

        return new PageDTO<>(pageMap, new Page(query, pageNum, pageSize, orderMap), dto.getEs(), dto.getAppId(), LogTypeEnum.DEV_LOG);
    }

    /**
     * Mongo gets the raw bounds, while Elasticsearch gets millisecond suffixes so the end bound
     * covers its whole last second; for example an end of "12:00:05" becomes "12:00:05.999" and a
     * start of "12:00:00" becomes "12:00:00.000".
     */
    private void addTimeFilters(DevLogDTO dto, List<Criteria> andCrtList, List<Map<String, Object>> filterList) {
        Map<String, Object> timeMap = new HashMap<>();
        if (!ObjectUtils.isEmpty(dto.getTimeStart())) {
            andCrtList.add(Criteria.where("time").gte(dto.getTimeStart()));
            timeMap.put("gte", dto.getTimeStart() + ".000");
        }
        if (!ObjectUtils.isEmpty(dto.getTimeEnd())) {
            andCrtList.add(Criteria.where("time").lte(dto.getTimeEnd()));
            timeMap.put("lte", dto.getTimeEnd() + ".999");
        }

        // A single range clause carries whichever bounds were given, so a start alone gives an
        // open-ended range.
        if(!timeMap.isEmpty()) filterList.add(Collections.singletonMap("range", Collections.singletonMap("time", timeMap)));
    }

    /**
     * Both stores get the same numeric bounds on timeConsume; a start of 100 and an end of 500
     * give one range clause with gte 100 and lte 500.
     */
    private void addTimeConsumeFilters(DevLogDTO dto, List<Criteria> andCrtList, List<Map<String, Object>> filterList) {
        Map<String, Object> timeConsumeMap = new HashMap<>();
        if (!ObjectUtils.isEmpty(dto.getTimeConsumeStart())) {
            andCrtList.add(Criteria.where("timeConsume").gte(dto.getTimeConsumeStart()));
            timeConsumeMap.put("gte", dto.getTimeConsumeStart());
        }
        if (!ObjectUtils.isEmpty(dto.getTimeConsumeEnd())) {
            andCrtList.add(Criteria.where("timeConsume").lte(dto.getTimeConsumeEnd()));
            timeConsumeMap.put("lte", dto.getTimeConsumeEnd());
        }
        if(!timeConsumeMap.isEmpty()) filterList.add(Collections.singletonMap("range", Collections.singletonMap("timeConsume", timeConsumeMap)));
    }

    /**
     * Works like the time-consume filter but on paramSize, again merging both bounds into a single
     * range clause.
     */
    private void addParamSizeFilters(DevLogDTO dto, List<Criteria> andCrtList, List<Map<String, Object>> filterList) {
        Map<String, Object> map = new HashMap<>();
        if (!ObjectUtils.isEmpty(dto.getParamSizeStart())) {
            andCrtList.add(Criteria.where("paramSize").gte(dto.getParamSizeStart()));
            map.put("gte", dto.getParamSizeStart());
        }
        if (!ObjectUtils.isEmpty(dto.getParamSizeEnd())) {
            andCrtList.add(Criteria.where("paramSize").lte(dto.getParamSizeEnd()));
            map.put("lte", dto.getParamSizeEnd());
        }
        if(!map.isEmpty()) filterList.add(Collections.singletonMap("range", Collections.singletonMap("paramSize", map)));
    }

    /**
     * Adds Elasticsearch clauses only. Regex filters become match_phrase, eq becomes term, gte and
     * lte each become their own range clause, and in becomes terms. Each map entry adds one
     * clause.
     */
    private void esFilter(DevLogDTO dto, List<Map<String, Object>> filterList) {

        // mongo 正则
        Map<String, Object> regexFilters = dto.getRegexFilters();
        if (!CollectionUtils.isEmpty(regexFilters)) {
            for (Map.Entry<String, Object> entry : regexFilters.entrySet()) {
                filterList.add(Collections.singletonMap("match_phrase", Collections.singletonMap(entry.getKey(), entry.getValue())));
            }
        }

        // mongo 精确
        Map<String, Object> eqFilters = dto.getEqFilters();
        if (!CollectionUtils.isEmpty(eqFilters)) {
            for (Map.Entry<String, Object> entry : eqFilters.entrySet()) {
                filterList.add(Collections.singletonMap("term", Collections.singletonMap(entry.getKey(), entry.getValue())));
            }
        }

        // mongo >=
        Map<String, Object> gteFilters = dto.getGteFilters();
        if (!CollectionUtils.isEmpty(gteFilters)) {
            for (Map.Entry<String, Object> entry : gteFilters.entrySet()) {
                Map<String, Object> gteMap = new HashMap<>();
                gteMap.put("gte", entry.getValue());
                filterList.add(Collections.singletonMap("range", Collections.singletonMap(entry.getKey(), gteMap)));
            }
        }

        // mongo <=
        Map<String, Object> lteFilters = dto.getLteFilters();
        if (!CollectionUtils.isEmpty(lteFilters)) {
            for (Map.Entry<String, Object> entry : lteFilters.entrySet()) {
                Map<String, Object> lteMap = new HashMap<>();
                lteMap.put("lte", entry.getValue());
                filterList.add(Collections.singletonMap("range", Collections.singletonMap(entry.getKey(), lteMap)));
            }
        }

        // mongo in
        Map<String, Object> inFilters = dto.getInFilters();
        if (!CollectionUtils.isEmpty(inFilters)) {
            for (Map.Entry<String, Object> entry : inFilters.entrySet()) {
                // A List value is passed through as the terms array; any other value is placed
                // under terms as given.
                if (entry.getValue() instanceof List) {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), (List)entry.getValue())));
                } else {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), entry.getValue())));
                }
            }
        }
    }

    @SuppressWarnings("checkstyle:missingswitchdefault")
    private String getLmcUri(String[] applicationNameArr) {
        String lmcUri = "";
        String cloud = applicationNameArr[0].toLowerCase();
        String environment = applicationNameArr[1].toLowerCase();

        // Checked first, so a cloud name containing "dev" resolves to the development area even if
        // it also contains "ali" or "azure".
        if (cloud.contains("dev")) {
            lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.DevelopDev);
        } else if (cloud.contains("ali")) {
            // The switch has no default, so an Aliyun environment other than paas, test or prod
            // leaves the URI empty.
            switch (environment) {
                case "paas":
                    lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.AliyunPaas);
                    break;
                case "test":
                    lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.AliyunTest);
                    break;
                case "prod":
                    lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.AliyunProd);
                    break;
            }
        } else if (cloud.contains("azure")) {
            if (environment.equals("test"))
                lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.AzureTest);
            else if (environment.equals("prod"))
                lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.AzureProd);
        } else if (cloud.contains("hw") || cloud.contains("huawei")) {
            if (environment.equals("test"))
                lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.HuaweiTest);
            else if (environment.equals("prod"))
                lmcUri = EnvUtils.getUri(CommonCode.LMC, DeployAreaEnum.HuaweiProd);
        }
        return lmcUri;

    }

    /**
     * Fills in display names with one settings query for all distinct appIds on the page, and only
     * for records whose appName is empty; an appId with no setting is given null.
     */
    private PageData<DevLog> fillAppName(PageData<DevLog> pageData) {
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            Set<String> appIdList = pageData.getList().stream().map(DevLog::getAppId).collect(Collectors.toSet());
            List<AppSetting> appList = appSettingRepository.findAll(new Query(Criteria.where("appId").in(appIdList)));
            if (!appList.isEmpty()) {
                // If two settings share an appId, the merge function keeps the first one instead
                // of throwing on the duplicate key.
                Map<String, String> appMap = appList.stream().collect(Collectors.toMap(AppSetting::getAppId, AppSetting::getAppName, (k1, k2) -> k1));
                pageData.getList().stream().filter(devLog -> !StringUtils.hasLength(devLog.getAppName())).forEach(devLog -> devLog.setAppName(appMap.get(devLog.getAppId())));
            }
        }
        return pageData;
    }


}
