/*
 * Exposes REST endpoints under /api/lmc/v1 that store, delete, page through and export event logs,
 * each app's logs being kept in a collection named "<appId>_eventlog". Write endpoints first
 * register a default app setting for the app, default a missing status to SUCCESS, and convert
 * each DTO into an EventLog entity. Read and export endpoints parse the "params" JSON into an
 * EventLogDTO and hand it to getEventLogPageData. That method builds two equivalent filters side
 * by side: a MongoDB Criteria query and a map-based Elasticsearch bool query with paging and sort.
 * Both are wrapped in a PageDTO and sent to the repository, and the results have their app name
 * filled in and any userToken masked before they are returned or exported.
 */
package com.drarenor.dap.middleware.lmc.api;

import cn.hutool.core.text.CharSequenceUtil;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.BusinessStatus;
import com.drarenor.dap.middleware.lmc.constant.enums.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.PageDTO;
import com.drarenor.dap.middleware.lmc.domain.event.EventLogDTO;
import com.drarenor.dap.middleware.lmc.domain.excel.LoginLogExcelVO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.service.excel.ExcelService;
import com.drarenor.dap.middleware.lmc.util.BaseEntityUtils;
import com.drarenor.dap.middleware.lmc.util.ObjectUtil;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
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

import static org.springframework.data.mongodb.core.query.Criteria.where;

@RestController
@RequestMapping("/api/lmc/v1")
public class EventLogController {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventLogController.class);
    /**
     * Shared, thread-safe Jackson mapper. It parses the "orders" JSON into a map and turns each
     * exported log into one JSON line.
     */
    private static final ObjectMapper OBJECT_MAPPER = JsonUtils.createObjectMapper();

    @Autowired
    private EventLogRepository eventLogRepository;
    @Autowired
    private AppSettingRepository appSettingRepository;
    @Autowired
    private AppSettingService appSettingService;
    @Autowired
    private ExcelService excelService;
    @Autowired
    private EnvProperties envProperties;

    @PostMapping(value = "/eventlog")
    public StdData<?> saveEventLog(@Validated @RequestBody EventLogDTO dto) {
        // Called before the insert, so the app has a setting record even when it logs for the
        // first time.
        appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());

        if (dto.getStatus() == null) {
            dto.setStatus(BusinessStatus.SUCCESS.ordinal());
        }
        EventLog eventLog = dto.doForward();
        // The target collection is derived from the app id; for example, appId "IAM" writes to
        // "IAM_eventlog".
        EventLog insert = eventLogRepository.mixInsert(eventLog, dto.getAppId() + "_eventlog");
        return StdData.ok(insert);
    }

    @PostMapping(value = "/eventlog/batch")
    public StdData<?> saveEventLogs(@RequestBody List<EventLogDTO> dtos) {

        List<EventLog> eventLogs = new ArrayList<>();
        for (EventLogDTO dto : dtos) {
            Assert.hasText(dto.getAppId(), "应用id不允许为空");
            Assert.hasText(dto.getEventName(), "事件名称内容不允许为空");
            Assert.notNull(dto.getEventType(), "事件类型不允许为空");
            appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
            if (dto.getStatus() == null) {
                dto.setStatus(BusinessStatus.SUCCESS.ordinal());
            }
            EventLog eventLog = dto.doForward();
            // Create fields and the id are filled in here, before the entities are handed to the
            // asynchronous insert.
            BaseEntityUtils.setCreateFieldsAndId(eventLog);
            eventLogs.add(eventLog);
        }
        // Groups the logs by appId so that each app's logs go to its own collection in one insert
        // call. For example, three logs for "A" and one for "B" become two calls, on "A_eventlog"
        // and "B_eventlog". The endpoint returns ok without waiting for these inserts.
        eventLogs.stream().collect(Collectors.groupingBy(EventLog::getAppId))
                .forEach((k, v) -> eventLogRepository.mixInsertAllAsync(v, k + "_eventlog"));
        return StdData.ok().build();
    }

    /**
     * Applies the same checks and defaults as the asynchronous batch, but uses mixInsertAll, so
     * the response is sent only after each app's group has been written.
     */
    @PostMapping(value = "/eventlog/batch/sync")
    public StdData<?> saveEventLogsSync(@RequestBody List<EventLogDTO> dtos) {

        List<EventLog> eventLogs = new ArrayList<>();
        for (EventLogDTO dto : dtos) {
            Assert.hasText(dto.getAppId(), "应用id不允许为空");
            Assert.hasText(dto.getEventName(), "事件名称内容不允许为空");
            Assert.notNull(dto.getEventType(), "事件类型不允许为空");
            appSettingService.checkAndSaveDefaultAppSetting(dto.getAppId());
            if (dto.getStatus() == null) {
                dto.setStatus(BusinessStatus.SUCCESS.ordinal());
            }
            EventLog eventLog = dto.doForward();
            eventLogs.add(eventLog);
        }
        eventLogs.stream().collect(Collectors.groupingBy(EventLog::getAppId))
                .forEach((k, v) -> eventLogRepository.mixInsertAll(v, k + "_eventlog"));
        return StdData.ok().build();
    }

    /**
     * Returns the number of deleted documents reported by the repository, so an id not found in
     * "<appId>_eventlog" yields 0 rather than an error.
     */
    @DeleteMapping("/eventlog/appid/{appId}/{id}")
    public StdData<?> delete(@PathVariable String appId, @PathVariable String id) {
        long delete = eventLogRepository.deleteById(id, appId + "_eventlog");
        return StdData.ok(delete);
    }

    /**
     * The orders default of {"createDate":-1} gives newest-first results. "params" is an optional
     * JSON filter that EventLogDTO.getSelf turns into the DTO; appId must end up non-empty or
     * getEventLogPageData throws FIELD_IS_EMPTY.
     */
    @GetMapping("/eventlogs")
    public StdData<?> findEventLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                    @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                    @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                                    @RequestParam(name = "params", required = false) String params) {

        EventLogDTO dto = EventLogDTO.getSelf(params);
        // dataPolicy true selects the repository methods that apply the data policy.
        PageData<EventLog> pageData = getLogPageData(pageNum, pageSize, orders, dto, true);
        return StdData.ok(pageData);
    }

    /**
     * Fetches a page, then post-processes it in place. dataPolicy is passed straight through to
     * choose between the policy-applying and policy-excluding repository lookups.
     */
    private PageData<EventLog> getLogPageData(Integer pageNum, Integer pageSize, String orders, EventLogDTO dto, boolean dataPolicy) {
        PageData<EventLog> pageData = getEventLogPageData(pageNum, pageSize, orders, dto, dataPolicy);
        // Looks up the app name once per request and stamps it on every row. A missing AppSetting
        // gives an empty name rather than null.
        String appName = Optional.ofNullable(appSettingRepository.findOne(new AppSetting(dto.getAppId())))
                .map(AppSetting::getAppName).orElse("");
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            pageData.getList().forEach(eventLog -> {
                eventLog.setAppName(appName);
                Optional.ofNullable(eventLog.getContent()).ifPresent(content -> {
                    String userToken = content.get("userToken");
                    if (StringUtils.hasLength(userToken)) {
                        // Hutool's hide replaces the characters from index 8 up to length-8 with
                        // '*'. For a 20-character token, characters 8 to 11 are masked, and the
                        // first 8 and last 8 stay visible.
                        content.put("userToken", CharSequenceUtil.hide(userToken, 8, userToken.length() - 8));
                    }
                });
            });
        }
        return pageData;
    }

    /**
     * integration权限查询登录日志
     */
    @GetMapping("/eventlog/login")
    public StdData<?> findLoginEventLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                         @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                         @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                                         @RequestParam(name = "params", required = false) String params,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                                         @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys authoredSys) {
        // Two gates run in order. The caller's user id must be exactly "integration", and then the
        // tenant id and system id must both equal the fixed values checked below. Each failure
        // throws its own BusinessException.
        if (!"integration".equals(authoredUser.getUserId())) {
            throw new BusinessException(I18nError.USER_NO_PERMISSION_TO_ACCESS, authoredUser.getUserId());
        }
        if (!(("99990000".equals(authoredUser.getTenantId()) && "BOSS".equals(authoredSys.getId())))) {
            throw new BusinessException(I18nError.TENANT_APP_NO_PERMISSION_TO_ACCESS, authoredUser.getTenantId(), authoredSys.getId());
        }
        // Whatever appId or event types the client passes in params are overwritten, so this
        // endpoint can only return IAM login events.
        EventLogDTO dto = EventLogDTO.getSelf(params);
        //只允许查看iam登录日志
        dto.setAppId("IAM");
        //只允许查看登录日志
        dto.setEventTypes(BusinessTypeEnum.getLoginEventValues());
        // dataPolicy false sends the query through the repository methods that skip the data
        // policy.
        PageData<EventLog> pageData = getLogPageData(pageNum, pageSize, orders, dto, false);
        return StdData.ok(pageData);
    }

    /**
     * Exports up to pageSize logs (default 1000) as a text file with one JSON object per line.
     */
    @GetMapping("/eventlog/export")
    public void exportEventLogs(HttpServletResponse response,
                                @RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                @RequestParam(name = "pageSize", defaultValue = "1000") Integer pageSize,
                                @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                                @RequestParam(name = "params", required = false) String params) {

        EventLogDTO dto = EventLogDTO.getSelf(params);
        // Uses the four-argument overload, so the data policy applies. The result is enriched and
        // masked the same way as in getLogPageData.
        PageData<EventLog> pageData = getEventLogPageData(pageNum, pageSize, orders, dto);
        String appName = Optional.ofNullable(appSettingRepository.findOne(new AppSetting(dto.getAppId())))
                .map(AppSetting::getAppName).orElse("");
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            pageData.getList().forEach(x -> {
                x.setAppName(appName);
                Optional.ofNullable(x.getContent()).ifPresent(content -> {
                    String userToken = content.get("userToken");
                    if (StringUtils.hasLength(userToken)) {
                        content.put("userToken", CharSequenceUtil.hide(userToken, 8, userToken.length() - 8));
                    }
                });
            });
        }
        List<EventLog> dataList = pageData.getList();
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(dataList)) {
            // Reverses the page in place. With the default createDate-descending order, this
            // writes the file oldest first.
            Collections.reverse(dataList);
            dataList.forEach(x -> {
                try {
                    builder.append(OBJECT_MAPPER.writeValueAsString(x)).append("\n");
                } catch (JsonProcessingException e) {
                    // A log that fails to serialize is skipped and only its id is logged, so the
                    // file can hold fewer lines than the page did.
                    LOGGER.error("序列化失败 {}", x.getId());
                }
            });
        }
        // appId is non-empty here, because getEventLogPageData already threw on an empty one. The
        // file name is "logs-from-", then the lower-cased app id, a dash and the current time
        // formatted by DATE_TIME_FORMATTER_SMALL.
        String fileName = "logs-from-" + dto.getAppId().toLowerCase() + "-" + DateConstant.DATE_TIME_FORMATTER_SMALL.format(LocalDateTime.now());
        excelService.exportTxt(response, builder.toString(), fileName);
    }

    /**
     * 导出登录日志
     */
    @GetMapping("/eventlog/login/export")
    public void exportLoginLogs(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                @RequestParam(name = "pageSize", defaultValue = "10000") Integer pageSize,
                                @RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
                                @RequestParam(name = "params", required = false) String params,
                                HttpServletResponse response) throws IOException {

        EventLogDTO dto = EventLogDTO.getSelf(params);
        // Runs with the data policy applied. Unlike findLoginEventLogs, this endpoint does not
        // override appId or event types, so the filters come entirely from params.
        PageData<EventLog> pageData = getEventLogPageData(pageNum, pageSize, orders, dto);
        List<LoginLogExcelVO> eventLogExcelList = new ArrayList<>();
        // Each log is converted to a LoginLogExcelVO row. exportCore is called only when the page
        // has rows, so an empty result writes nothing to the response.
        if (!CollectionUtils.isEmpty(pageData.getList())) {
            pageData.getList().forEach(eventLog -> eventLogExcelList.add(new LoginLogExcelVO(eventLog)));
            excelService.exportCore(eventLogExcelList, "login_log", LoginLogExcelVO.class, response);
        }
    }

    /**
     * Defaults dataPolicy to true for the export endpoints.
     */
    private PageData<EventLog> getEventLogPageData(Integer pageNum, Integer pageSize, String orders, EventLogDTO dto) {
        return getEventLogPageData(pageNum, pageSize, orders, dto, true);
    }

    /**
     * Builds two parallel filters from the same DTO: andCrtList holds MongoDB criteria, and
     * filterList, mustList and mustNotList become an Elasticsearch bool query inside pageMap.
     * Exact-value fields go into "filter" as term/terms entries, and text fields go into "must" as
     * match_phrase entries. A new DTO field needs both branches so that the two stores return the
     * same rows.
     */
    private PageData<EventLog> getEventLogPageData(Integer pageNum, Integer pageSize, String orders, EventLogDTO dto, boolean dataPolicy) {
        if (ObjectUtils.isEmpty(dto.getAppId()))
            throw new BusinessException(I18nError.FIELD_IS_EMPTY, "appId");

        List<Criteria> andCrtList = new ArrayList<>();
        // appId is placed in both the Mongo base query and the first term filter, so every search
        // is confined to one app.
        Query query = new Query(where("appId").is(dto.getAppId()));
        Map<String, Object> pageMap = new HashMap<>();
        // Elasticsearch paging offset in rows. For example, pageNum 3 with pageSize 10 gives from
        // 20 and size 10.
        pageMap.put("from", (pageNum - 1) * pageSize);
        pageMap.put("size", pageSize);
        Map<String, Object> queryMap = new HashMap<>();
        Map<String, Object> boolMap = new HashMap<>();
        queryMap.put("bool", boolMap);
        List<Map<String, Object>> filterList = new ArrayList<>();
        filterList.add(Collections.singletonMap("term", Collections.singletonMap("appId", dto.getAppId())));
        boolMap.put("filter", filterList);
        List<Map<String, Object>> mustList = new ArrayList<>();
        List<Map<String, Object>> mustNotList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(dto.getEventId())) {
            andCrtList.add(where("eventId").is(dto.getEventId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("eventId", dto.getEventId())));
        }
        if (!ObjectUtils.isEmpty(dto.getEventName())) {
            // Pattern.quote makes the Mongo regex match the text literally as a substring. For
            // example, "a.b" matches only a literal "a.b", not "axb". This mirrors match_phrase on
            // the Elasticsearch side.
            andCrtList.add(where("eventName").regex(Pattern.quote(dto.getEventName())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("eventName", dto.getEventName())));
        }
        if (dto.getEventType() != null) {
            andCrtList.add(where("eventType").is(dto.getEventType()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("eventType", dto.getEventType())));
        }
        // eventType and eventTypes may both be set. Each adds its own condition, and both must
        // hold.
        if (!CollectionUtils.isEmpty(dto.getEventTypes())) {
            andCrtList.add(where("eventType").in(dto.getEventTypes()));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("eventType", dto.getEventTypes())));
        }
        if (!ObjectUtils.isEmpty(dto.getTenantId())) {
            andCrtList.add(where("tenantId").is(dto.getTenantId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("tenantId", dto.getTenantId())));
        }
        if (!ObjectUtils.isEmpty(dto.getTenantContent())) {
            // An OR across tenantId and tenantName. On the Elasticsearch side this becomes a
            // nested bool with "should" clauses, placed inside "must", so at least one of the two
            // fields has to match.
            andCrtList.add(new Criteria().orOperator(
                    where("tenantId").regex(Pattern.quote(dto.getTenantContent())),
                    where("tenantName").regex(Pattern.quote(dto.getTenantContent()))
            ));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> boolQuery = Collections.singletonMap("bool", Collections.singletonMap("should",
                    Arrays.asList(Collections.singletonMap("match_phrase", Collections.singletonMap("tenantId", dto.getTenantContent())),
                            Collections.singletonMap("match_phrase", Collections.singletonMap("tenantName", dto.getTenantContent())))
            ));
            // Copies the immutable singleton map into a mutable HashMap before adding it to
            // mustList.
            mustList.add(new HashMap(boolQuery));
        }
        if (!ObjectUtils.isEmpty(dto.getMethod())) {
            andCrtList.add(where("method").regex(Pattern.quote(dto.getMethod())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("method", dto.getMethod())));
        }
        if (!ObjectUtils.isEmpty(dto.getUserId())) {
            andCrtList.add(where("userId").is(dto.getUserId()));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("userId", dto.getUserId())));
        }
        if (!ObjectUtils.isEmpty(dto.getUserContent())) {
            andCrtList.add(new Criteria().orOperator(
                    where("userId").regex(Pattern.quote(dto.getUserContent())),
                    where("userName").regex(Pattern.quote(dto.getUserContent()))
            ));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> boolQuery = Collections.singletonMap("bool", Collections.singletonMap("should",
                    Arrays.asList(Collections.singletonMap("match_phrase", Collections.singletonMap("userId", dto.getUserContent())),
                            Collections.singletonMap("match_phrase", Collections.singletonMap("userName", dto.getUserContent())))
            ));
            mustList.add(new HashMap(boolQuery));
        }
        if (!ObjectUtils.isEmpty(dto.getSysId())) {
            andCrtList.add(where("sysId").is(dto.getSysId()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("sysId", dto.getSysId())));
        }
        if (!ObjectUtils.isEmpty(dto.getSysContent())) {
            andCrtList.add(new Criteria().orOperator(
                    where("sysId").regex(Pattern.quote(dto.getSysContent())),
                    where("sysName").regex(Pattern.quote(dto.getSysContent()))
            ));
            Map<String, Map<String, List<Map<String, Map<String, String>>>>> boolQuery = Collections.singletonMap("bool", Collections.singletonMap("should",
                    Arrays.asList(Collections.singletonMap("match_phrase", Collections.singletonMap("sysId", dto.getSysContent())),
                            Collections.singletonMap("match_phrase", Collections.singletonMap("sysName", dto.getSysContent())))
            ));
            mustList.add(new HashMap(boolQuery));
        }
        // Excluded user ids go into "must_not" on the Elasticsearch side and into a nin criterion
        // on the Mongo side.
        if (!CollectionUtils.isEmpty(dto.getNotInUserIds())) {
            andCrtList.add(where("userId").nin(dto.getNotInUserIds()));
            mustNotList.add(Collections.singletonMap("terms", Collections.singletonMap("userId", dto.getNotInUserIds())));
        }
        if (!ObjectUtils.isEmpty(dto.getEventSource())) {
            andCrtList.add(where("eventSource").regex(Pattern.quote(dto.getEventSource())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("eventSource", dto.getEventSource())));
        }
        if (!ObjectUtils.isEmpty(dto.getRequestUrl())) {
            andCrtList.add(where("requestUrl").is(dto.getRequestUrl()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("requestUrl", dto.getRequestUrl())));
        }
        if (!ObjectUtils.isEmpty(dto.getRequestParam())) {
            andCrtList.add(where("requestParam").regex(Pattern.quote(dto.getRequestParam())));
            mustList.add(Collections.singletonMap("match_phrase", Collections.singletonMap("requestParam", dto.getRequestParam())));
        }
        if (dto.getStatus() != null) {
            andCrtList.add(where("status").is(dto.getStatus()));
            filterList.add(Collections.singletonMap("term", Collections.singletonMap("status", dto.getStatus())));
        }
        if (!CollectionUtils.isEmpty(dto.getIds())) {
            // Mongo _id values are UUIDs, so each id string is parsed with UUID.fromString. A
            // malformed id throws IllegalArgumentException. The Elasticsearch side filters on the
            // "id" field using the raw strings.
            andCrtList.add(where("_id").in(dto.getIds().stream().map(UUID::fromString).collect(Collectors.toList())));
            filterList.add(Collections.singletonMap("terms", Collections.singletonMap("id", dto.getIds())));
        }

        Map<String, Object> timeMap = new HashMap();
        if (!ObjectUtils.isEmpty(dto.getCreateDateStart())) {
            // Mongo receives a parsed date. Elasticsearch receives the original string with
            // milliseconds appended: ".000" on the start bound and ".999" on the end bound, so the
            // end bound covers its whole final second.
            andCrtList.add(where("createDate").gte(DateUtils.getDateByStr(dto.getCreateDateStart())));
            timeMap.put("gte", dto.getCreateDateStart() + ".000");

        }
        if (!ObjectUtils.isEmpty(dto.getCreateDateEnd())) {
            andCrtList.add(where("createDate").lte(DateUtils.getDateByStr(dto.getCreateDateEnd())));
            timeMap.put("lte", dto.getCreateDateEnd() + ".999");
        }
        // Start and end share one range clause on createDate, and the clause is added only if at
        // least one bound was given.
        if (!timeMap.isEmpty()) {
            filterList.add(Collections.singletonMap("range", Collections.singletonMap("createDate", timeMap)));
        }
        if (!CollectionUtils.isEmpty(dto.getContent())) {
            // Each content entry becomes an exact match on the nested field. For example, key "k"
            // with value "v" filters on content.k equal to "v" in both stores.
            for (Map.Entry<String, Object> entry : dto.getContent().entrySet()) {
                andCrtList.add(where("content." + entry.getKey()).is(entry.getValue()));
                filterList.add(Collections.singletonMap("term", Collections.singletonMap("content." + entry.getKey(), entry.getValue())));
            }
        }

        // The regex, eq, gte, lte and in filter maps are turned into Elasticsearch clauses here.
        // For Mongo, the same maps are passed to ObjectUtil.query further down.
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
                // Each gte entry gets its own range clause. A field present in both gteFilters and
                // lteFilters therefore ends up with two range clauses, and both must hold.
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
                // A List value is passed through unchanged as the terms array. Any other value is
                // placed under "terms" as it is.
                if (entry.getValue() instanceof List) {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), (List) entry.getValue())));
                } else {
                    filterList.add(Collections.singletonMap("terms", Collections.singletonMap(entry.getKey(), entry.getValue())));
                }
            }
        }

        // All collected criteria are combined with one $and next to the base appId criterion.
        // Nothing is added when no optional filters were given.
        if (!andCrtList.isEmpty()) {
            query.addCriteria(new Criteria().andOperator(andCrtList.toArray(new Criteria[0])));
        }

        // orderMap stays null when orders is empty, and getSortList then returns an empty sort.
        // Invalid JSON is reported as FIELD_PARSING_FAILED for "orders", with the parse error as
        // the cause.
        Map<String, Object> orderMap = null;
        if (!ObjectUtils.isEmpty(orders)) {
            try {
                orderMap = OBJECT_MAPPER.readValue(orders, new TypeReference<Map<String, Object>>() {
                });
            } catch (IOException e) {
                throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
            }
        }

        pageMap.put("sort", getSortList(orderMap));
        // The Mongo query is passed through ObjectUtil.query, which receives the same five filter
        // maps that were added to the Elasticsearch filter list above.
        query = ObjectUtil.query(query, dto.getRegexFilters(), dto.getEqFilters(),
                dto.getGteFilters(), dto.getLteFilters(), dto.getInFilters());

        // "must" and "must_not" are put into the bool map only when they have entries. "filter" is
        // always present, because it holds at least the appId term.
        if (!mustList.isEmpty()) {
            boolMap.put("must", mustList);
        }

        if (!mustNotList.isEmpty()) {
            boolMap.put("must_not", mustNotList);
        }
        pageMap.put("query", queryMap);

        // Bundles the Elasticsearch body (pageMap), the Mongo Page, the DTO's es value, the app id
        // and the log type into one PageDTO for the repository.
        PageDTO<EventLog> pageDTO = new PageDTO(pageMap,
                new Page(query, pageNum, pageSize, orderMap),
                dto.getEs(), dto.getAppId(), LogTypeEnum.EVENT_LOG);
        // For the app id "crstatscenter", only the Mongo parameters and collection name from the
        // PageDTO are used. Every other app goes through the mix* lookups, which receive the whole
        // PageDTO.
        if ("crstatscenter".equals(dto.getAppId())) {
            if (dataPolicy) {
                return eventLogRepository.findByPage(pageDTO.getMongoDBParams(), pageDTO.getCollectionName());
            } else {
                return eventLogRepository.findByPageExcludeDataPolicy(pageDTO.getMongoDBParams(), pageDTO.getCollectionName());
            }
        }
        if (dataPolicy) {
            return eventLogRepository.mixFindByPage(pageDTO);
        } else {
            return eventLogRepository.mixFindByPageExcludePolicy(pageDTO);
        }
    }

    /**
     * Turns the parsed orders map into Elasticsearch sort entries. A value equal to the Integer 1
     * becomes "asc", and anything else becomes "desc". For example, {"createDate":-1} gives
     * [{"createDate":"desc"}], and a string "1" would also give "desc". Entries follow the map's
     * iteration order.
     */
    private static List<Map<String, String>> getSortList(Map<String, Object> orderMap) {
        if (CollectionUtils.isEmpty(orderMap)) {
            return Collections.emptyList();
        }
        List<Map<String, String>> sortList = new ArrayList<>();
        orderMap.forEach((k, v) -> {
            if (v.equals(1)) {
                sortList.add(Collections.singletonMap(k, "asc"));
            } else {
                sortList.add(Collections.singletonMap(k, "desc"));
            }
        });
        return sortList;
    }
}
