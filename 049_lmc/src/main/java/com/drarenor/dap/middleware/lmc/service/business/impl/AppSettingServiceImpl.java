/*
 * Keeps per-app log settings in MongoDB and reports how many log records each app holds.
 * checkAndSaveDefaultAppSetting creates a default setting for an unknown appId while holding a
 * distributed lock, makes sure that app's devlog collection exists, and then runs createIndex.
 * createIndex adds missing single-field ascending indexes to log and stats collections, choosing
 * fields by each collection's name. getLogsCount counts records per app in the devlog, eventlog
 * and oplog collections for four windows: all time, since midnight, the last day and the last
 * three days. When Elasticsearch is enabled it repeats those counts per log type alias, using a
 * terms aggregation on appId, and adds per-index storage rows from the cat indices API.
 */
package com.drarenor.dap.middleware.lmc.service.business.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.LogCountVO;
import com.drarenor.dap.middleware.lmc.domain.elasticsearch.ExecuteDTO;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.ActionSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.DevLogRepository;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.support.cache.MongoDistributedLockV2;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsSearchResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.HitsResult;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.Total;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.index.IndexInfo;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service; the cache annotations below take effect only when methods are called
 * through the Spring proxy, not from inside this class.
 */
@Service
public class AppSettingServiceImpl implements AppSettingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppSettingServiceImpl.class);
    /**
     * Name of the terms aggregation in each search request; the same name is used to pick the
     * buckets out of the response, so both places must change together.
     */
    private static final String GROUP_BY_FIELD = "group_by_field";
    /**
     * Map key of the summary row, put after the per-app rows in both the MongoDB and Elasticsearch
     * results; an app whose id equals this value would be overwritten by the summary.
     */
    private static final String TOTAL_APP = "totalApp";
    /**
     * Cat API endpoint; "v" adds a header row, which getStorageSpaceMap uses as column names, and
     * "s=index" sorts the rows by index name.
     */
    private static final String CAT_INDICES_V_S_INDEX = "/_cat/indices?v&s=index";
    /**
     * Passed unchanged as the expiry argument of getLock in checkAndSaveDefaultAppSetting.
     */
    public static final long EXPIRE_MILLIS = 5L;

    @Autowired
    private AppSettingRepository appSettingRepository;

    @Autowired
    private ActionSettingRepository actionSettingRepository;

    @Autowired
    protected OpLogRepository opLogRepository;

    @Autowired
    protected EventLogRepository eventLogRepository;

    @Autowired
    protected DevLogRepository devLogRepository;

    @Autowired
    protected MongoTemplate mongoTemplate;

    @Autowired
    private IElasticsearchService elasticsearchService;

    /**
     * Distributed lock used so that only one caller at a time inserts the default setting for a
     * given appId.
     */
    @Autowired
    private MongoDistributedLockV2 mongoDistributedLockV2;
    
    /**
     * Its ifEs() flag decides whether getLogsCount queries Elasticsearch at all.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * Returns the stored setting for appId, creating a default one when none exists. Results are
     * cached per appId. A null result is not cached, so a caller that loses the lock race and
     * reads before the winner inserts gets null now and repeats the lookup on its next call.
     */
    @Override
    @Cacheable(cacheNames = "lmc:appSetting", key = "#appId", unless = "#result == null")
    public AppSetting checkAndSaveDefaultAppSetting(String appId) {
        // The lock name includes appId, so only callers for the same appId contend; those that
        // fail to get it fall through to the plain lookup at the end.
        boolean lock = mongoDistributedLockV2.getLock(String.format("lmc-appsetting-insert-appid-%s",appId), EXPIRE_MILLIS);
        if(lock){
            try {
                // Re-checks while holding the lock, so a setting inserted by an earlier lock
                // holder is returned instead of being inserted twice.
                AppSetting app = appSettingRepository.findOne(new AppSetting(appId));
                if (app != null) {
                    return app;
                }
                // The default setting passes appId as both arguments of AppSetting.of.
                app = AppSetting.of(appId, appId);
                app = appSettingRepository.insert(app);
                // The name goes through checkCollectionName in both the existence test and the
                // create call, so both refer to the same collection.
                if (!mongoTemplate.collectionExists(appSettingRepository.checkCollectionName(appId + "_devlog"))) {
                    mongoTemplate.createCollection(appSettingRepository.checkCollectionName(appId + "_devlog"));
                }
                // Indexes every collection, not only the new one; for a new devlog collection this
                // adds its appId, time, traceId, loggerName and level indexes.
                createIndex();
                return app;
            } finally {
                // Released in finally so that an exception from the insert, collection creation or
                // indexing does not leave the appId locked until expiry.
                mongoDistributedLockV2.releaseLock(String.format("lmc-appsetting-insert-appid-%s",appId));
            }
        }
        // Without the lock no insert is attempted; this may return null when the lock holder has
        // not inserted yet.
        return appSettingRepository.findOne(new AppSetting(appId));
    }

    /**
     * Deletes the setting documents and action settings of appId. Because allEntries is true, the
     * whole lmc:appSetting cache is cleared, not only this appId's entry.
     */
    @Override
    @CacheEvict(cacheNames = "lmc:appSetting", key = "#appId", allEntries = true)
    public void deleteByAppId(String appId) {
        appSettingRepository.deleteByQuery(Query.query(Criteria.where("appId").is(appId)));
        actionSettingRepository.deleteByAppId(appId);
    }

    /**
     * The annotation evicts every lmc:appSetting entry after the method returns; the body only
     * logs the time.
     */
    @CacheEvict(cacheNames = "lmc:appSetting", allEntries = true)
    @Override
    public void deleteAllCache() {
        LOGGER.info("删除所有的 app 缓存成功！ {}" , LocalDateTime.now());
    }

    /**
     * Adds the single-field indexes each collection's name calls for. Devlog collections get
     * appId, time, traceId, loggerName and level. Eventlog and oplog collections get appId,
     * createDate and tenantId, plus one extra set of fields chosen below. stats_count_detail gets
     * createDate, and collections matching none of these are left unchanged.
     */
    @Override
    public void createIndex() {
        Set<String> collectionNames = mongoTemplate.getCollectionNames();
        collectionNames.forEach(collectionName -> {
            // Index info is read once per collection before any index is added, so the checks
            // below compare against the indexes that existed at that moment.
            List<IndexInfo> indexInfos = mongoTemplate.indexOps(collectionName).getIndexInfo();
            if (collectionName.endsWith("_devlog")) {
                createInboxIndexByKey(collectionName, indexInfos, "appId");
                createInboxIndexByKey(collectionName, indexInfos, "time");
                createInboxIndexByKey(collectionName, indexInfos, "traceId");
                createInboxIndexByKey(collectionName, indexInfos, "loggerName");
                createInboxIndexByKey(collectionName, indexInfos, "level");
            } else if (collectionName.endsWith("_eventlog") || collectionName.endsWith("_oplog")) {
                createInboxIndexByKey(collectionName, indexInfos, "appId");
                createInboxIndexByKey(collectionName, indexInfos, "createDate");
                createInboxIndexByKey(collectionName, indexInfos, "tenantId");
                // The exact name is tested inside the eventlog/oplog branch, so this one
                // collection gets editTime, source and primaryKey instead of eventType and userId.
                if (collectionName.equals("digiwincloud_oplog")) {
                    createInboxIndexByKey(collectionName, indexInfos, "editTime");
                    createInboxIndexByKey(collectionName, indexInfos, "source");
                    createInboxIndexByKey(collectionName, indexInfos, "primaryKey");
                } else {
                    createInboxIndexByKey(collectionName, indexInfos, "eventType");
                    createInboxIndexByKey(collectionName, indexInfos, "userId");
                }
            } else if ("stats_count_detail".equals(collectionName)){
                createInboxIndexByKey(collectionName, indexInfos, "createDate");
            }
        });
    }

    /**
     * 计算 MongoDB 的 所有企业的 日志条数
     */
    @Override
    public Map<String, Object> getLogsCount() {
        // With no settings stored, an empty map is returned and neither the MongoDB collections
        // nor Elasticsearch are queried.
        List<AppSetting> apps = appSettingRepository.findAll();
        if (apps.isEmpty()) {
            return Collections.emptyMap();
        }
        // Insertion-ordered per-app counts keyed by appId; entries whose ifEmpty() is true are
        // dropped further down.
        Map<String, LogCountVO> appMap = new LinkedHashMap<>();
        // A query with no criteria, so the first three counts cover every document in each
        // collection.
        Query emptyQuery = new Query();
        // Running sums across all apps, used for the summary row.
        long totalDevLogCount = 0, totalEventLogCount = 0, totalOpLogCount = 0;
        long totalTodayLogCount = 0, totalLast1DayLogCount = 0, totalLast3DayLogCount = 0;
        for (AppSetting app : apps) {
            // Collections are addressed by appId plus a suffix; for example app "a1" is counted in
            // a1_devlog, a1_eventlog and a1_oplog.
            long devLogCount = devLogRepository.count(emptyQuery, app.getAppId() + "_devlog");
            long eventLogCount = eventLogRepository.count(emptyQuery, app.getAppId() + "_eventlog");
            long opLogCount = opLogRepository.count(emptyQuery, app.getAppId() + "_oplog");

            // now is read again for each app, so later apps use slightly later windows.
            LocalDateTime now = LocalDateTime.now();
            // Start of today: for now at 14:30:15 this gives 00:00:00 on the same date, with the
            // nanoseconds of now kept.
            LocalDateTime timeStartTemporal = now.withHour(0).withMinute(0).withSecond(0);
            String timeStart = DateConstant.DATE_TIME_FORMATTER.format(timeStartTemporal);
            String timeEnd = DateConstant.DATE_TIME_FORMATTER.format(now);
            // Devlog records are filtered on their time field using formatted strings, while event
            // and op records below are filtered on createDate using date values. The string bounds
            // order correctly only if the stored time strings use the same DATE_TIME_FORMATTER
            // layout.
            Criteria devCriteria = new Criteria().andOperator(
                    Criteria.where("time").gte(timeStart),
                    Criteria.where("time").lte(timeEnd));
            Query devQuery = new Query(devCriteria);
            Criteria criteria = new Criteria().andOperator(
                    Criteria.where("createDate").gte(timeStartTemporal),
                    Criteria.where("createDate").lte(now));
            Query query = new Query(criteria);
            long todayDevLogCount = devLogRepository.count(devQuery, app.getAppId() + "_devlog");
            long todayEventLogCount = eventLogRepository.count(query, app.getAppId() + "_eventlog");
            long todayOpLogCount = opLogRepository.count(query, app.getAppId() + "_oplog");

            // The one-day window is rolling, not calendar based: for now at 14:30:15 it starts at
            // 14:30:15 the previous day and still ends at now, reusing timeEnd.
            timeStartTemporal = now.minusDays(1);
            timeStart = DateConstant.DATE_TIME_FORMATTER.format(timeStartTemporal);
            devCriteria = new Criteria().andOperator(
                    Criteria.where("time").gte(timeStart),
                    Criteria.where("time").lte(timeEnd));
            devQuery = new Query(devCriteria);
            criteria = new Criteria().andOperator(
                    Criteria.where("createDate").gte(timeStartTemporal),
                    Criteria.where("createDate").lte(now));
            query = new Query(criteria);
            long last1DayDevLogCount = devLogRepository.count(devQuery, app.getAppId() + "_devlog");
            long last1DayEventLogCount = eventLogRepository.count(query, app.getAppId() + "_eventlog");
            long last1DayOpLogCount = opLogRepository.count(query, app.getAppId() + "_oplog");

            // The three-day window starts three days before now, so each app's three-day count
            // includes its one-day count, which in turn includes today's.
            timeStartTemporal = now.minusDays(3);
            timeStart = DateConstant.DATE_TIME_FORMATTER.format(timeStartTemporal);
            devCriteria = new Criteria().andOperator(
                    Criteria.where("time").gte(timeStart),
                    Criteria.where("time").lte(timeEnd));
            devQuery = new Query(devCriteria);
            criteria = new Criteria().andOperator(
                    Criteria.where("createDate").gte(timeStartTemporal),
                    Criteria.where("createDate").lte(now));
            query = new Query(criteria);
            long last3DayDevLogCount = devLogRepository.count(devQuery, app.getAppId() + "_devlog");
            long last3DayEventLogCount = eventLogRepository.count(query, app.getAppId() + "_eventlog");
            long last3DayOpLogCount = opLogRepository.count(query, app.getAppId() + "_oplog");

            // Per-app row: all-time counts per log type, each window count summed across the three
            // types, and total as the sum of the all-time counts.
            LogCountVO countVO = new LogCountVO();
            countVO.setDevLog(devLogCount);
            countVO.setEventLog(eventLogCount);
            countVO.setOpLog(opLogCount);
            countVO.setLast3DayLogCount(last3DayDevLogCount + last3DayEventLogCount + last3DayOpLogCount);
            countVO.setLast1DayLogCount(last1DayDevLogCount + last1DayEventLogCount + last1DayOpLogCount);
            countVO.setTodayLogCount(todayDevLogCount + todayEventLogCount + todayOpLogCount);
            countVO.setTotal(devLogCount + eventLogCount + opLogCount);

            totalDevLogCount += devLogCount;
            totalEventLogCount += eventLogCount;
            totalOpLogCount += opLogCount;
            totalLast3DayLogCount += last3DayDevLogCount + last3DayEventLogCount + last3DayOpLogCount;
            totalLast1DayLogCount += last1DayDevLogCount + last1DayEventLogCount + last1DayOpLogCount;
            totalTodayLogCount += todayDevLogCount + todayEventLogCount + todayOpLogCount;
            appMap.put(app.getAppId(), countVO);
        }

        // Rows are removed only after their counts went into the running sums, so the summary
        // still includes apps dropped here.
        appMap.entrySet().removeIf(entry -> entry.getValue().ifEmpty());

        // Rows are ordered by all-time devlog count, largest first.
        List<LogCountVO> sortedValues = appMap.values().stream()
                .sorted(Comparator.comparing(LogCountVO::getDevLog).reversed())
                .collect(Collectors.toList());

        Map<String, LogCountVO> sortedMap = new LinkedHashMap<>();

        // The sorted values carry no appId, so each key is recovered by scanning appMap for an
        // equal value.
        sortedValues.forEach(
                vo -> sortedMap.put(findKeyByValue(appMap, vo), vo));

        LogCountVO countVO = new LogCountVO();
        countVO.setDevLog(totalDevLogCount);
        countVO.setEventLog(totalEventLogCount);
        countVO.setOpLog(totalOpLogCount);
        countVO.setLast3DayLogCount(totalLast3DayLogCount);
        countVO.setLast1DayLogCount(totalLast1DayLogCount);
        countVO.setTodayLogCount(totalTodayLogCount);
        countVO.setTotal(totalDevLogCount + totalEventLogCount + totalOpLogCount);
        // The summary row is put last, after the sorted app rows.
        sortedMap.put(TOTAL_APP, countVO);

        // The "mongoDB" entry is always present; "elasticsearch" and "indexStorageSpace" are added
        // only when Elasticsearch is enabled, and the latter also needs a non-null cat response.
        Map<String, Object> dbMap = new HashMap<>();
        dbMap.put("mongoDB", sortedMap);

        // With Elasticsearch disabled the result holds only the MongoDB counts.
        if(!envProperties.ifEs()) {
		    return dbMap;
        }

        /**
         *  计算 Elasticsearch 的  所有企业的 日志条数
         */
        Map<String, LogCountVO> esAppMap = new LinkedHashMap<>();
        // One request description and one DSL map are reused for every log type and time window;
        // each step below changes only the entries it needs before the next call.
        ExecuteDTO executeDTO = new ExecuteDTO();
        executeDTO.setMethod(HttpMethod.POST.name());
        Map<String, Object> dslMap = new LinkedHashMap<>();
        // track_total_hits makes hits.total an exact count and size 0 returns no documents, so
        // each response carries only the count and the aggregation buckets.
        dslMap.put("track_total_hits", true);
        dslMap.put("size", 0);
        // Summary row for Elasticsearch. Its window counts start unset and are added across log
        // types, while its per-type all-time counts are set once per type.
        LogCountVO totalAppCountVO = new LogCountVO();
        for (LogTypeEnum anEnum : LogTypeEnum.values()) {
            // Each log type is searched through its alias name.
            executeDTO.setEndpoint(anEnum.getAliasName() + "/_search");
            // group by appId
            executeDTO.setDslMap(dslMap);
            // ESP_LOG requests no aggregation, so it adds to the summary but produces no per-app
            // rows. The other types bucket by appId, with at most 1000 apps per request.
            if (LogTypeEnum.ESP_LOG.equals(anEnum)) {
                dslMap.put("aggs", Collections.emptyMap());
            } else {
                Map<String, Object> termsMap = new HashMap<>();
                termsMap.put("field", "appId");
                termsMap.put("size", 1000);
                dslMap.put("aggs", Collections.singletonMap(GROUP_BY_FIELD, Collections.singletonMap("terms", termsMap)));
            }

            // 今日数量
            LocalDateTime now = LocalDateTime.now();
            // Today's window starts at midnight with nanoseconds cleared and ends at now; the
            // range applies to each type's own creation-date field.
            String timeStart = DateConstant.DATE_TIME_NORM_DATETIME_MS.format(now.withHour(0).withMinute(0).withSecond(0).withNano(0));
            String timeEnd = DateConstant.DATE_TIME_NORM_DATETIME_MS.format(now);
            Map<String, Object> queryMap = new HashMap<>();
            Map<String, Object> timeMap = new HashMap<>();
            // The range clause holds timeMap itself, so puts on timeMap, here and in the later
            // windows, change this query without rebuilding it.
            queryMap.put("bool", Collections.singletonMap("filter", Collections.singletonList(Collections.singletonMap("range", Collections.singletonMap(anEnum.getCreateDateName(), timeMap)))));
            timeMap.put("gte", timeStart);
            timeMap.put("lte", timeEnd);
            dslMap.put("query", queryMap);

            // First of four searches per log type: today, last day, last three days, then all
            // time.
            String todayResponseBody = elasticsearchService.executeDsl(
                    executeDTO.getDslMap(),
                    executeDTO.getMethod(),
                    executeDTO.getEndpoint());

            EsSearchResult todayEsSearchResult;
            try {
                // A body that cannot be read as an EsSearchResult aborts the whole count with a
                // BusinessException.
                todayEsSearchResult = JsonUtils.createObjectMapper().readValue(todayResponseBody, new TypeReference<EsSearchResult>() {
                });
            } catch (JsonProcessingException e) {
                throw new BusinessException("Elasticsearch DSL search responseBody Json Processing Exception", e);
            }
            // A missing hits or total section counts as 0.
            long toDayTotalLogCount = Optional.ofNullable(todayEsSearchResult.getHits()).map(HitsResult::getTotal).map(Total::getValue).orElse(0L);
            // Adds this type's today count to the summary, treating an unset value as 0; after the
            // loop the summary holds the sum over all types.
            totalAppCountVO.setTodayLogCount(Optional.ofNullable(totalAppCountVO.getTodayLogCount()).orElse(0L) + toDayTotalLogCount);
            Map<String, Map<String, Object>> todayAggregations = todayEsSearchResult.getAggregations();
            if (todayAggregations != null) {
                Map<String, Object> todaygroupByField = todayAggregations.get(GROUP_BY_FIELD);
                // When aggregations are present, the group_by_field entry and its buckets must be
                // there. Each bucket carries an appId as "key" and that app's count as
                // "doc_count".
                List<Map<String, Object>> todaybuckets = (List<Map<String, Object>>) todaygroupByField.get("buckets");
                for (Map<String, Object> bucket : todaybuckets) {
                    // An app seen for the first time gets a fresh row; the row is put back so
                    // later windows and types add to the same object.
                    LogCountVO vo = esAppMap.getOrDefault(bucket.get("key"), new LogCountVO());
                    Integer docCount = (Integer) bucket.get("doc_count");
                    vo.setTodayLogCount(Optional.ofNullable(vo.getTodayLogCount()).orElse(0L) + docCount);
                    esAppMap.put((String) bucket.get("key"), vo);
                }
            }

            // 近1天
            timeStart = DateConstant.DATE_TIME_NORM_DATETIME_MS.format(now.minusDays(1));
            // Only the lower bound moves back one day; "lte" stays at now and the aggregation
            // stays the same.
            timeMap.put("gte", timeStart);

            String last1DayResponseBody = elasticsearchService.executeDsl(
                    executeDTO.getDslMap(),
                    executeDTO.getMethod(),
                    executeDTO.getEndpoint());

            EsSearchResult last1DayEsSearchResult;
            try {
                last1DayEsSearchResult = JsonUtils.createObjectMapper().readValue(last1DayResponseBody, new TypeReference<EsSearchResult>() {
                });
            } catch (JsonProcessingException e) {
                throw new BusinessException("Elasticsearch DSL search responseBody Json Processing Exception", e);
            }
            long last1DayTotalLogCount = Optional.ofNullable(last1DayEsSearchResult.getHits()).map(HitsResult::getTotal).map(Total::getValue).orElse(0L);
            totalAppCountVO.setLast1DayLogCount(Optional.ofNullable(totalAppCountVO.getLast1DayLogCount()).orElse(0L) + last1DayTotalLogCount);
            Map<String, Map<String, Object>> last1DayAggregations = last1DayEsSearchResult.getAggregations();
            if (last1DayAggregations != null) {
                Map<String, Object> last1DayGroupByField = last1DayAggregations.get(GROUP_BY_FIELD);
                List<Map<String, Object>> last1Daybuckets = (List<Map<String, Object>>) last1DayGroupByField.get("buckets");
                for (Map<String, Object> bucket : last1Daybuckets) {
                    LogCountVO vo = esAppMap.getOrDefault(bucket.get("key"), new LogCountVO());
                    Integer docCount = (Integer) bucket.get("doc_count");
                    vo.setLast1DayLogCount(Optional.ofNullable(vo.getLast1DayLogCount()).orElse(0L) + docCount);
                    esAppMap.put((String) bucket.get("key"), vo);
                }
            }

            // 近3天
            timeStart = DateConstant.DATE_TIME_NORM_DATETIME_MS.format(now.minusDays(3));
            // The lower bound moves to three days before now; "lte" is unchanged.
            timeMap.put("gte", timeStart);

            String last3DayResponseBody = elasticsearchService.executeDsl(
                    executeDTO.getDslMap(),
                    executeDTO.getMethod(),
                    executeDTO.getEndpoint());

            EsSearchResult last3DayEsSearchResult;
            try {
                last3DayEsSearchResult = JsonUtils.createObjectMapper().readValue(last3DayResponseBody, new TypeReference<EsSearchResult>() {
                });
            } catch (JsonProcessingException e) {
                throw new BusinessException("Elasticsearch DSL search responseBody Json Processing Exception", e);
            }
            long last3DayTotalLogCount = Optional.ofNullable(last3DayEsSearchResult.getHits()).map(HitsResult::getTotal).map(Total::getValue).orElse(0L);
            totalAppCountVO.setLast3DayLogCount(Optional.ofNullable(totalAppCountVO.getLast3DayLogCount()).orElse(0L) + last3DayTotalLogCount);
            Map<String, Map<String, Object>> last3DayAggregations = last3DayEsSearchResult.getAggregations();
            if (last3DayAggregations != null) {
                Map<String, Object> last3DayGroupByField = last3DayAggregations.get(GROUP_BY_FIELD);
                List<Map<String, Object>> last3Daybuckets = (List<Map<String, Object>>) last3DayGroupByField.get("buckets");
                for (Map<String, Object> bucket : last3Daybuckets) {
                    LogCountVO vo = esAppMap.getOrDefault(bucket.get("key"), new LogCountVO());
                    Integer docCount = (Integer) bucket.get("doc_count");
                    vo.setLast3DayLogCount(Optional.ofNullable(vo.getLast3DayLogCount()).orElse(0L) + docCount);
                    esAppMap.put((String) bucket.get("key"), vo);
                }
            }

            // 总数量
            dslMap.remove("query");

            // With "query" removed just above, this search counts every document under the alias,
            // using the same aggregation.
            String totalResponseBody = elasticsearchService.executeDsl(
                    executeDTO.getDslMap(),
                    executeDTO.getMethod(),
                    executeDTO.getEndpoint());

            EsSearchResult totalEsSearchResult;
            try {
                totalEsSearchResult = JsonUtils.createObjectMapper().readValue(totalResponseBody, new TypeReference<EsSearchResult>() {
                });
            } catch (JsonProcessingException e) {
                throw new BusinessException("Elasticsearch DSL search responseBody Json Processing Exception", e);
            }

            // The all-time count is set on the summary rather than added, since each log type is
            // visited once.
            long totalLogCount = Optional.ofNullable(totalEsSearchResult.getHits()).map(HitsResult::getTotal).map(Total::getValue).orElse(0L);
            if (LogTypeEnum.ESP_LOG.equals(anEnum)) {
                totalAppCountVO.setEspLog(totalLogCount);
            }
            if (LogTypeEnum.DEV_LOG.equals(anEnum)) {
                totalAppCountVO.setDevLog(totalLogCount);
            }
            if (LogTypeEnum.OP_LOG.equals(anEnum)) {
                totalAppCountVO.setOpLog(totalLogCount);
            }
            if (LogTypeEnum.EVENT_LOG.equals(anEnum)) {
                totalAppCountVO.setEventLog(totalLogCount);
            }
            // Per-app all-time counts are stored under their log type, and each app's total
            // accumulates across the DEV, OP and EVENT buckets.
            Map<String, Map<String, Object>> aggregations = totalEsSearchResult.getAggregations();
            if (aggregations != null) {
                Map<String, Object> groupByField = aggregations.get(GROUP_BY_FIELD);
                List<Map<String, Object>> buckets = (List<Map<String, Object>>) groupByField.get("buckets");
                for (Map<String, Object> bucket : buckets) {
                    LogCountVO totalCountVO = esAppMap.getOrDefault(bucket.get("key"), new LogCountVO());
                    Integer docCount = (Integer) bucket.get("doc_count");
                    if (LogTypeEnum.DEV_LOG.equals(anEnum)) {
                        totalCountVO.setDevLog(docCount.longValue());
                    }
                    if (LogTypeEnum.OP_LOG.equals(anEnum)) {
                        totalCountVO.setOpLog(docCount.longValue());
                    }
                    if (LogTypeEnum.EVENT_LOG.equals(anEnum)) {
                        totalCountVO.setEventLog(docCount.longValue());
                    }
                    // For example, an app with 10 devlog and 4 oplog documents ends with a total
                    // of 14.
                    totalCountVO.setTotal(Optional.ofNullable(totalCountVO.getTotal()).orElse(0L) + docCount);
                    esAppMap.put((String) bucket.get("key"), totalCountVO);
                }
            }
        }

        // The summary total sums the four per-type all-time counts, ESP_LOG included, unlike the
        // per-app totals.
        totalAppCountVO.setTotal(totalAppCountVO.getDevLog() +
                totalAppCountVO.getEventLog() +
                totalAppCountVO.getOpLog() +
                totalAppCountVO.getEspLog());
        // The summary key is put after all app rows.
        esAppMap.put(TOTAL_APP, totalAppCountVO);
        dbMap.put("elasticsearch", esAppMap);

        /**
         * Elasticsearch 每个索引的 存储容量
         */
        String indexStorageSpace = elasticsearchService.executeDsl((String) null,
                HttpMethod.GET.name(),
                CAT_INDICES_V_S_INDEX);
        // A null response leaves indexStorageSpace out of the result.
        if (indexStorageSpace != null) {
            List<Map<String, String>> indexStorageSpaceMap = getStorageSpaceMap(indexStorageSpace);
            dbMap.put("indexStorageSpace", indexStorageSpaceMap);
        }

        return dbMap;
    }

    /**
     * Returns the key of the first entry, in map order, whose value equals the given one; null
     * when no entry matches.
     */
    private String findKeyByValue(Map<String, LogCountVO> map, LogCountVO value) {
        for (Map.Entry<String, LogCountVO> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Turns the plain-text cat indices table into one map per index, using the header row for
     * keys. For header "health status index docs.count" and row "green open logs-a 120" it yields
     * {health=green, status=open, index=logs-a, docs_count=120}. A body with only a header, or
     * with no newline, gives an empty list.
     */
    @NotNull
    private static List<Map<String, String>> getStorageSpaceMap(String indexStorageSpace) {
        List<Map<String, String>> indexStorageSpaceMap = new ArrayList<>();
        // A trailing newline does not add an empty row, because String.split drops trailing empty
        // strings.
        String[] split = indexStorageSpace.split("\n");
        if (split.length > 1) {
            // Header and row cells are both split on runs of whitespace, so column j of a row
            // pairs with header name j.
            String[] keyArray = split[0].split("\\s+");
            for (int i = 1; i < split.length; i++) {
                Map<String, String> splitMap = new LinkedHashMap<>();
                String[] fieldsArray = split[i].split("\\s+");
                for (int j = 0; j < fieldsArray.length; j++) {
                    // . 会进行分隔
                    String key = keyArray[j].replace(".", "_");
                    // Keys keep header order because the row map is a LinkedHashMap.
                    splitMap.put(key, fieldsArray[j]);
                }
                indexStorageSpaceMap.add(splitMap);
            }
        }
        return indexStorageSpaceMap;
    }

    /**
     * Creates an index on key only when no existing index consists solely of that field. An index
     * that also covers other fields does not count, so a single-field index is still added.
     */
    private void createInboxIndexByKey(String collectionName, List<IndexInfo> indexInfos, String key) {
        boolean noneIndex = indexInfos.stream()
                .noneMatch(indexInfo -> indexInfo.getIndexFields().stream()
                        .allMatch(indexField -> indexField.getKey().equals(key)));
        if (noneIndex) {
            createInboxIndex(key, collectionName);
        }
    }

    /**
     * Adds an ascending single-field index. Any failure is logged with the collection and key and
     * returned as false instead of thrown, so createIndex carries on with the remaining fields and
     * collections.
     */
    private boolean createInboxIndex(String indexKey, String collectionName) {
        boolean scuess = true;
        try {
            Index index = new Index();
            index.on(indexKey, Sort.Direction.ASC);
            mongoTemplate.indexOps(collectionName).ensureIndex(index);
        } catch (Exception ex) {
            LOGGER.error("创建索引失败 collectionName={}, indexKey={}", collectionName, indexKey, ex);
            scuess = false;
        }
        return scuess;
    }
}
