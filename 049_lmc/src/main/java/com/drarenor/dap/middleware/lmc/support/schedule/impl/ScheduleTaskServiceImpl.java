/*
 * Runs the nightly and hourly upkeep jobs of a log store. It purges MongoDB logs past each app's
 * retention in time slices, deletes expired Elasticsearch logs, and force-merges Elasticsearch
 * indices that hold many deleted documents. It also collects log totals from several deploy areas
 * into one mail, snapshots per-app document counts, creates indexes and records storage
 * statistics. Every job first takes a Mongo-backed distributed lock under its own key and returns
 * if the lock is not granted. A lock it did take is released in a finally block. Per-app and
 * per-index failures are caught inside the loop, so one bad item does not stop the rest.
 */
package com.drarenor.dap.middleware.lmc.support.schedule.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.LogTypeEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.lmc.constant.enums.SaveDaysEnum;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.TimeRange;
import com.drarenor.dap.middleware.lmc.domain.elasticsearch.ElasticsearchIndexStats;
import com.drarenor.dap.middleware.lmc.domain.elasticsearch.ExecuteDTO;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.entity.stats.StatsCountDetail;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.DevLogRepository;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.repository.StatsCountDetailRepository;
import com.drarenor.dap.middleware.lmc.repository.StatsDiskDetailRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.lmc.support.cache.MongoDistributedLockV2;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.support.remote.EmcService;
import com.drarenor.dap.middleware.lmc.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.env.Environment;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class ScheduleTaskServiceImpl implements ScheduleTaskService {

    private static final Logger logger = LoggerFactory.getLogger(ScheduleTaskServiceImpl.class);

    /**
     * Pause after a step that did work (1.5 s), so repeated deletes or merges are spaced out.
     */
    public static final long SHORT_SLEEP_MILLIS = 1500L;
    /**
     * Longer pause (3 s) used between ES deletions and at the end of most jobs before the lock is
     * released.
     */
    public static final long SLEEP_MILLIS = 3000L;
    /**
     * Expiry value handed to every getLock call in this class; its unit is interpreted by
     * MongoDistributedLockV2.
     */
    public static final long EXPIRE_MILLIS = 120L;
    /**
     * Fallback slice count for deleteLogs when envProperties.getLogMongoDBDeleteCount() returns
     * null.
     */
    private static final int NUMBER_OF_SEGMENTS = 12;

    @Autowired
    protected OpLogRepository opLogRepository;
    @Autowired
    protected EventLogRepository eventLogRepository;
    @Autowired
    protected DevLogRepository devLogRepository;
    @Autowired
    protected MongoTemplate mongoTemplate;
    @Autowired
    protected AppSettingService appSettingService;
    @Autowired
    protected EnvProperties envProperties;
    /**
     * Used only by getLogsCount to call the remote log-total endpoints.
     */
    @Qualifier("customRestTemplate")
    @Autowired
    protected RestTemplate customRestTemplate;
    @Autowired
    protected RestTemplate restTemplate;

    @Autowired
    private AppSettingRepository appSettingRepository;
    @Autowired
    private StatsDiskDetailRepository statsDiskDetailRepository;
    @Autowired
    private StatsCountDetailRepository statsCountDetailRepository;
    @Autowired
    private EmcService emcService;
    /**
     * Each job locks a different key ("lmc-schedule-task-01" to "-07"), so different jobs never
     * contend with each other, only runs of the same job.
     */
    @Autowired
    private MongoDistributedLockV2 mongoDistributedLockV2;
    @Autowired
    private IElasticsearchService elasticsearchService;
    @Autowired
    private Environment environment;

    /**
     * 分段删除mongodb索引中超出保存天数的日志
     * 分段数量可配置，默认12段
     * 单个应用删除异常不会影响后续应用处理，失败的应用会发送邮件通知
     */
    @Override
    @Async
    @Scheduled(cron = "0 10 1 * * ?") //每天凌晨1点10分执行
    public void deleteLogs() {
        // Stays false if getLock throws or refuses, so the finally block releases only a lock this
        // run actually holds.
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-01", EXPIRE_MILLIS);
            if (lock) {
                // A configured value of 0 makes segmentTimeByNumberOfSegments divide by zero; the
                // ArithmeticException is caught per app, so every app then lands in the failure
                // mail.
                int numberOfSegments = Optional.ofNullable(envProperties.getLogMongoDBDeleteCount()).orElse(NUMBER_OF_SEGMENTS);
                // Captured once so every app and every log type is measured against the same
                // cutoff instant.
                LocalDateTime now = LocalDateTime.now();
                logger.info("-->>执行[删除MongoDB过期日志]定时任务时间: {}", now);
                List<AppSetting> apps = appSettingRepository.findAll();
                // Collects the ids of apps whose deletion threw; sendEmail reports them after the
                // loop.
                List<String> appIdList = new ArrayList<>();
                apps.forEach(app -> {
                    // Per-app running totals, summed across the slices of each log type for the
                    // summary log line.
                    long deleteOpLogCount = 0, deleteEventLogCount = 0, deleteDevLogCount = 0;
                    try {
                        logger.info("{}删除 日志开始...", app.getAppId());
                        //操作日志
                        int changeLogSaveDays = Optional.ofNullable(app.getChangeLogSaveDays()).orElse(SaveDaysEnum.OPLOG_SAVE_DAYS_30.getDays());
                        //删除超过配置项时间段的操作日志
                        if (SaveDaysEnum.LOG_SAVE_DAYS_FOREVER.getDays() != changeLogSaveDays) {
                            // Example: with 30 save days, end is now minus 30 days. The window
                            // starts one day before end, giving 1440 minutes, or 12 slices of 120
                            // minutes with the default count. A 13th range then covers the year
                            // before that window, so documents older than about a year plus one
                            // day past retention are not touched by this run.
                            LocalDateTime end = now.minusDays(changeLogSaveDays);
                            List<TimeRange> rangeList = segmentTimeByNumberOfSegments(end.minusDays(1), end, numberOfSegments);
                            for (TimeRange timeRange : rangeList) {
                                // Strict greater-than and less-than bounds on createDate, matching
                                // the slice's start and end as date values.
                                Query query = Query.query(Criteria.where("createDate").gt(timeRange.getStart()).lt(timeRange.getEnd()));
                                // Collection name is the app id plus "_oplog"; the return value is
                                // the number of documents removed.
                                long deletedCount = opLogRepository.deleteByQuery2(query, app.getAppId() + "_oplog");
                                // indexOf gives the slice position; the last index, 12 by default,
                                // is the year-long range appended by
                                // segmentTimeByNumberOfSegments.
                                logger.info("{}删除 index: {}，操作日志条数：{}，start：{}，end：{}", app.getAppId(), rangeList.indexOf(timeRange), deletedCount, timeRange.getStart(), timeRange.getEnd());
                                deleteOpLogCount += deletedCount;
                                // Sleeps only after a slice that actually deleted something, so an
                                // app with nothing expired finishes without waiting.
                                if (0 != deletedCount) {
                                    Thread.sleep(SHORT_SLEEP_MILLIS);
                                }
                            }
                        }
                        //事件日志
                        int eventLogSaveDays = Optional.ofNullable(app.getEventLogSaveDays()).orElse(SaveDaysEnum.EVENTLOG_SAVE_DAYS_30.getDays());
                        //删除超过配置项时间段的事件日志
                        if (SaveDaysEnum.LOG_SAVE_DAYS_FOREVER.getDays() != eventLogSaveDays) {
                            LocalDateTime end = now.minusDays(eventLogSaveDays);
                            List<TimeRange> rangeList = segmentTimeByNumberOfSegments(end.minusDays(1), end, numberOfSegments);
                            for (TimeRange timeRange : rangeList) {
                                Query query = Query.query(Criteria.where("createDate").gt(timeRange.getStart()).lt(timeRange.getEnd()));
                                long deletedCount = eventLogRepository.deleteByQuery2(query, app.getAppId() + "_eventlog");
                                logger.info("{}删除 index: {}，事件日志条数：{}，start：{}，end：{}", app.getAppId(), rangeList.indexOf(timeRange), deletedCount, timeRange.getStart(), timeRange.getEnd());
                                deleteEventLogCount += deletedCount;
                                if (0 != deletedCount) {
                                    Thread.sleep(SHORT_SLEEP_MILLIS);
                                }
                            }
                        }
                        //系统日志
                        int devLogSaveDays = Optional.ofNullable(app.getDevLogSaveDays()).orElse(SaveDaysEnum.DEVLOG_SAVE_DAYS_7.getDays());
                        //删除超过配置项时间段的系统日志
                        if (SaveDaysEnum.LOG_SAVE_DAYS_FOREVER.getDays() != devLogSaveDays) {
                            LocalDateTime end = now.minusDays(devLogSaveDays);
                            List<TimeRange> rangeList = segmentTimeByNumberOfSegments(end.minusDays(1), end, numberOfSegments);
                            for (TimeRange timeRange : rangeList) {
                                // Unlike the other two types, this filter uses the field "time"
                                // and compares it with strings built by
                                // DateConstant.DATE_TIME_FORMATTER. It therefore only matches
                                // documents whose time is stored as a string in that form.
                                Query query = Query.query(Criteria.where("time").gt(DateConstant.DATE_TIME_FORMATTER.format(timeRange.getStart())).lt(DateConstant.DATE_TIME_FORMATTER.format(timeRange.getEnd())));
                                long deletedCount = devLogRepository.deleteByQuery2(query, app.getAppId() + "_devlog");
                                logger.info("{}删除 index: {}，系统日志条数：{}，start：{}，end：{}", app.getAppId(), rangeList.indexOf(timeRange), deletedCount, timeRange.getStart(), timeRange.getEnd());
                                deleteDevLogCount += deletedCount;
                                if (0 != deletedCount) {
                                    Thread.sleep(SHORT_SLEEP_MILLIS);
                                }
                            }
                        }
                        logger.info("{}删除总量 -> 操作日志条数：{}，事件日志条数：{}，系统日志条数：{}", app.getAppId(), deleteOpLogCount, deleteEventLogCount, deleteDevLogCount);
                        // An extra pause between apps, taken only when this app had at least one
                        // deletion.
                        if (0 != (deleteOpLogCount + deleteEventLogCount + deleteDevLogCount)) {
                            Thread.sleep(SHORT_SLEEP_MILLIS);
                        }
                    } catch (Exception e1) {
                        appIdList.add(app.getAppId());
                        logger.error("{}删除日志失败...", app.getAppId(), e1);
                    }
                });
                logger.info("<<--完成[删除过期日志]定时任务时间: {}", LocalDateTime.now());
                // Sends a mail only when at least one app failed; otherwise this is a no-op.
                sendEmail(appIdList);
                Thread.sleep(SHORT_SLEEP_MILLIS);
            }
        } catch (Exception e) {
            logger.error("执行[删除MongoDB日志]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-01");
            }
        }
    }

    /**
     * 按保存天数删除过期的ES日志
     */
    @Override
    @Async
    @Scheduled(cron = "0 30 1 * * ?") //每天凌晨1点30分执行
    public void deleteEsByDays() {
        //es日志未开启
        if (!envProperties.getLogESEnabled()) {
            return;
        }
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-04", EXPIRE_MILLIS);
            if (!lock) {
                return;
            }
            logger.info("-->>执行[删除过期ES日志]定时任务时间: {}", LocalDateTime.now());
            List<AppSetting> apps = appSettingRepository.findAll();
            apps.forEach(app -> {
                try {
                    logger.info("{}删除ES日志开始...", app.getAppId());
                    // Missing per-app ES retentions fall back to the SaveDaysEnum ES defaults;
                    // event and dev logs are resolved separately.
                    int esEventLogSaveDays = Optional.ofNullable(app.getEsEventLogSaveDays()).orElse(SaveDaysEnum.ES_EVENTLOG_SAVE_DAYS.getDays());
                    int esDevLogSaveDays = Optional.ofNullable(app.getEsDevLogSaveDays()).orElse(SaveDaysEnum.ES_DEVLOG_SAVE_DAYS.getDays());
                    if (SaveDaysEnum.LOG_SAVE_DAYS_FOREVER.getDays() != esEventLogSaveDays) {
                        //删除Elasticsearch事件日志
                        devLogRepository.deleteEsAsyncByDays(app.getAppId(), esEventLogSaveDays, LogTypeEnum.EVENT_LOG);
                    }
                    // Sleeps after each step even if that type is kept forever, so every app costs
                    // at least 6 s.
                    Thread.sleep(SLEEP_MILLIS);
                    if (SaveDaysEnum.LOG_SAVE_DAYS_FOREVER.getDays() != esDevLogSaveDays) {
                        //删除Elasticsearch系统日志
                        devLogRepository.deleteEsAsyncByDays(app.getAppId(), esDevLogSaveDays, LogTypeEnum.DEV_LOG);
                    }
                    Thread.sleep(SLEEP_MILLIS);
                } catch (Exception e1) {
                    // A failure for one app is only logged; unlike deleteLogs, no failure mail is
                    // sent.
                    logger.error("{}删除ES日志失败...", app.getAppId(), e1);
                }
            });
            logger.info("<<--完成[删除过期ES日志]定时任务时间: {}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[删除过期ES日志]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-04");
            }
        }
    }

    /**
     * 释放ES索引缓存碎片
     */
    @Override
    @Async
    @Scheduled(cron = "0 40 0 * * ?") //每天凌晨0点40分执行
    public void forceMergeEsIndex() {
        //es日志未开启
        if (!envProperties.getLogESEnabled()) {
            return;
        }
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-07", EXPIRE_MILLIS);
            if (!lock) {
                return;
            }
            logger.info("-->>执行[释放ES索引存储缓存碎片]定时任务时间: {}", LocalDateTime.now());
            ExecuteDTO dto = new ExecuteDTO();
            dto.setMethod("GET");
            // Lists every index whose name starts with "lmc" as JSON, restricted to the four
            // columns mapped by ElasticsearchIndexStats.
            dto.setEndpoint("/_cat/indices/lmc*?format=json&h=index,docs.count,docs.deleted,store.size");
            String json = elasticsearchService.executeDsl(dto.getDslMap(), dto.getMethod(), dto.getEndpoint());
            List<ElasticsearchIndexStats> list = JsonUtils.jsonToObj(json, new TypeReference<List<ElasticsearchIndexStats>>() {});
            logger.info("查询出lmc索引数量: {}", list.size());
            Iterator<ElasticsearchIndexStats> iterator = list.iterator();
            while (iterator.hasNext()) {
                ElasticsearchIndexStats indexStats = iterator.next();
                // The counts arrive as strings; a non-numeric value throws NumberFormatException,
                // which ends the whole job through the outer catch.
                long count = Long.parseLong(indexStats.getDocsCount());
                // Indices with no live documents are dropped from the merge list.
                if (count == 0) {
                    iterator.remove();
                    continue;
                }
                long deleted = Long.parseLong(indexStats.getDocsDeleted());
                // Only indices whose deleted count is at least their live count stay in the list.
                // Example: 100 live and 150 deleted is merged; 100 live and 40 deleted is skipped.
                if (deleted < count) { //过滤掉 删除文档数 小于 存在文档数 的索引
                    iterator.remove();
                }
            }
            if (!list.isEmpty()) {
                logger.info("本次进行段合并的索引数量：{}, 值为：{}", list.size(), list.stream().map(ElasticsearchIndexStats::getIndex).collect(Collectors.toList()));
                for (ElasticsearchIndexStats indexStats : list) {
                    long start = System.currentTimeMillis();
                    logger.info("索引段合并开始: {}, 索引大小：{}", indexStats.getIndex(), indexStats.getStoreSize());
                    ExecuteDTO executeDTO = new ExecuteDTO();
                    executeDTO.setMethod("POST");
                    // only_expunge_deletes=true asks Elasticsearch to rewrite only the segments
                    // holding deleted documents rather than merging the whole index down.
                    executeDTO.setEndpoint("/" + indexStats.getIndex() + "/_forcemerge?only_expunge_deletes=true");
                    try {
                        elasticsearchService.executeDsl(executeDTO.getDslMap(), executeDTO.getMethod(), executeDTO.getEndpoint());
                    } catch (Exception e) {
                        logger.error("索引段合并失败: {}, 错误信息: {}", indexStats.getIndex(), e.getMessage());
                        continue;
                    }
                    // Duration is whole seconds by integer division, so merges under one second
                    // log 0.
                    logger.info("索引段合并完成: {}, 耗时：{}s", indexStats.getIndex(), (System.currentTimeMillis() - start) / 1000L);
                    Thread.sleep(SHORT_SLEEP_MILLIS);
                }
            }
            logger.info("<<--完成[释放ES索引存储缓存碎片]定时任务时间: {}", LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[释放ES索引存储缓存碎片]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-07");
            }
        }
    }

    /**
     * 查询LMC 各环境日志总量
     */
    @Override
    @Async
    @Scheduled(cron = "0 20 6 * * ?") //每天早上6点20分执行
    public void getLogsCount() {
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-03", EXPIRE_MILLIS);
            if (!lock) {
                return;
            }
            if (!Boolean.TRUE.equals(envProperties.getLogCountEnabled())) {
                return;
            }
            logger.info("-->>执行[查询日志总量]定时任务时间: {}", LocalDateTime.now());
            // Insertion-ordered map so the mail data lists areas in the order written here; each
            // value is the base URI read through logCountUri.
            Map<String, Object> envMap = new LinkedHashMap<>();
            envMap.put("开发区", logCountUri("dev"));
            envMap.put("阿里Paas", logCountUri("ali-paas"));
            envMap.put("阿里测试", logCountUri("ali-test"));
            envMap.put("谷歌测试", logCountUri("google-test"));
            envMap.put("华为测试", logCountUri("huawei-test"));
            envMap.put("阿里正式", logCountUri("ali-prod"));
            envMap.put("谷歌正式", logCountUri("google-prod"));
            envMap.put("微软正式", logCountUri("azure-prod"));
            envMap.put("华为正式", logCountUri("huawei-prod"));
            Map<String, Object> newEnvMap = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : envMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // With active profile "prod" the dev area is skipped: no request is made and
                // newEnvMap gets no entry for it.
                if ("prod".equals(envProperties.getActive()) && "开发区".equals(key)) {
                    envMap.put(key, Collections.singletonMap("", Collections.emptyMap()));
                    continue;
                }
                long startTime = System.currentTimeMillis();
                logger.info("{} 开始时间 {}", key, LocalDateTime.now());
                String url = value + "/api/lmc/v1/logsetting/log/total";
                Map<String, Object> map;
                try {
                    // Sends a GET with no body and reads the response as StdData wrapping a map of
                    // totals.
                    ResponseEntity<StdData<Map<String, Object>>> responseEntity = customRestTemplate.exchange(url, HttpMethod.GET, null, new ParameterizedTypeReference<StdData<Map<String, Object>>>() { });
                    logger.info("{} 结束时间 {}, 耗时 = {}ms", key, LocalDateTime.now(), System.currentTimeMillis() - startTime);
                    StdData<Map<String, Object>> body = responseEntity.getBody();
                    // A null body or null data becomes an empty map, which takes the else branch
                    // below.
                    map = Optional.ofNullable(body).map(StdData::getData).orElse(Collections.emptyMap());
                } catch (Exception e) {
                    logger.info("{} 失败时间 {}, 耗时 = {}ms", key, LocalDateTime.now(), System.currentTimeMillis() - startTime);
                    logger.error("访问【{}】：{} 失败", key, value, e);
                    // Placeholder map for an area that could not be reached, so the mail still
                    // shows the area with no figures.
                    map = Collections.singletonMap("", Collections.emptyMap());
                }
                // A response holding "mongoDB" is split into up to three entries. For example, key
                // gets the MongoDB totals, key + "-ES" the Elasticsearch totals, and key +
                // "-indexStorageSpace" the storage figure; the last two appear only when
                // "elasticsearch" is present. Any other map, such as the failure placeholder, is
                // stored whole under key.
                if (map.containsKey("mongoDB")) {
                    newEnvMap.put(key, map.get("mongoDB"));
                    if (map.containsKey("elasticsearch")) {
                        newEnvMap.put(key + "-ES", map.get("elasticsearch"));
                        newEnvMap.put(key + "-indexStorageSpace", map.get("indexStorageSpace"));
                    }
                } else {
                    newEnvMap.put(key, map);
                }
            }
            // newEnvMap is sent as the LMC_LOG_COUNT_EMAIL payload; the returned object is only
            // logged.
            Object object = emcService.sendMessageEmail(MailTypeEnum.LMC_LOG_COUNT_EMAIL.name(), newEnvMap);
            logger.info("<<--完成[查询日志总量]定时任务时间: {}, 邮件{}", LocalDateTime.now(), object);
            Thread.sleep(SLEEP_MILLIS);
        } catch (Exception e) {
            logger.error("执行[查询日志总量]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-03");
            }
        }
    }

    /**
     * 统计当前日志总量
     */
    @Override
    @Async
    @Scheduled(cron = "0 20 7 * * ?") //每天早上7点20分执行
    public void countLogs() {
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-06", EXPIRE_MILLIS);
            if (!lock) {
                return;
            }
            logger.info("统计当前日志总量 开始 --->>>");
            List<AppSetting> apps = appSettingRepository.findAll();
            // With no apps there is nothing to record; the finally block still releases the lock.
            if (apps.isEmpty()) {
                return;
            }
            List<StatsCountDetail> statsCountDetailList = new ArrayList<>();
            // An empty Query matches every document, so each count is the full size of that app's
            // collection.
            Query emptyQuery = new Query();
            // One timestamp shared by all records of this run, so the snapshots can be grouped by
            // it.
            LocalDateTime now = LocalDateTime.now();
            for (AppSetting app : apps) {
                long devLogCount = devLogRepository.count(emptyQuery, app.getAppId() + "_devlog");
                long eventLogCount = eventLogRepository.count(emptyQuery, app.getAppId() + "_eventlog");
                long opLogCount = opLogRepository.count(emptyQuery, app.getAppId() + "_oplog");
                statsCountDetailList.add(new StatsCountDetail(app.getAppId(), devLogCount, eventLogCount, opLogCount, now));
            }
            // All apps are inserted in one call after counting; a failure in any count aborts
            // before anything is stored.
            statsCountDetailRepository.insert(statsCountDetailList);
            logger.info("统计当前日志总量 结束 size={} <<<---", statsCountDetailList.size());
            Thread.sleep(SLEEP_MILLIS);
        } catch (Exception e) {
            logger.error("执行[统计当前日志总量]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-06");
            }
        }
    }

    /**
     * 创建索引
     */
    @Override
    @Async
    @Scheduled(cron = "0 20 23 * * ?") //每天晚上23点20分执行
    public void createIndex() {
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-02", EXPIRE_MILLIS);
            if (lock) {
                logger.info("-->>执行[创建索引]定时任务时间: {}", LocalDateTime.now());
                // The actual index creation is delegated to appSettingService; this method only
                // adds the lock, the log lines and the closing pause.
                appSettingService.createIndex();
                logger.info("<<--完成[创建索引]定时任务时间: {}", LocalDateTime.now());
                Thread.sleep(SLEEP_MILLIS);
            }
        } catch (Exception e) {
            logger.error("执行[创建索引]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-02");
            }
        }
    }

    /**
     * 统计日志存储大小
     */
    @Override
    @Async
    @Scheduled(cron = "0 0 0/1 * * ?") //每小时执行一次
    public void statsDiskDetail() {
        boolean lock = false;
        try {
            //分布式锁
            lock = mongoDistributedLockV2.getLock("lmc-schedule-task-05", EXPIRE_MILLIS);
            if (!lock) {
                return;
            }
            // Chooses the statistics source: MongoDB when MongoDB logging is enabled, otherwise
            // Elasticsearch.
            if (envProperties.getLogMongoDBEnabled()) {
                statsDiskDetailRepository.statsDiskDetail();
            } else {
                statsDiskDetailRepository.statsDiskDetailFromElasticsearch();
            }
            Thread.sleep(SLEEP_MILLIS);
        } catch (Exception e) {
            logger.error("执行[统计系统日志大小]定时任务失败", e);
        } finally {
            if (lock) {
                mongoDistributedLockV2.releaseLock("lmc-schedule-task-05");
            }
        }
    }

    /**
     * 分段时间
     *
     * @param startTime        开始时间
     * @param endTime          结束时间
     * @param numberOfSegments 分段数量
     * @return 分段范围
     */
    public static List<TimeRange> segmentTimeByNumberOfSegments(LocalDateTime startTime, LocalDateTime endTime, int numberOfSegments) {
        List<TimeRange> segments = new ArrayList<>();
        // 计算每个时间段的长度（分钟级）
        long totalMinutes = java.time.temporal.ChronoUnit.MINUTES.between(startTime, endTime);
        // Integer division, and the remainder is absorbed by the last slice. Example: 1441 minutes
        // over 12 slices gives 120 minutes each and 121 for the last. A zero count throws
        // ArithmeticException here.
        long minutesPerSegment = totalMinutes / numberOfSegments;
        // 创建分段列表
        LocalDateTime currentStart = startTime;
        // Produces numberOfSegments contiguous ranges, each starting where the previous one ended.
        // If totalMinutes is smaller than the count, every range but the last has zero length.
        for (int i = 0; i < numberOfSegments; i++) {
            LocalDateTime currentEnd = currentStart.plusMinutes(minutesPerSegment);
            // Pinning the last end to endTime makes the slices cover the whole span despite the
            // truncating division.
            if (i == numberOfSegments -1 ) {
                currentEnd = endTime;
            }
            segments.add(new TimeRange(currentStart, currentEnd));
            currentStart = currentEnd;
        }
        //追加开始时间之前一年的时间段
        segments.add(new TimeRange(startTime.minusYears(1), startTime));
        return segments;
    }

    /**
     * The LMC address of a deploy area whose log totals the getLogsCount mail gathers.
     */
    private String logCountUri(String area) {
        // Reads a property whose name ends in the area code, such as "ali-prod".
        // Environment.getProperty returns null when the property is not set.
        return environment.getProperty("dap.middleware.lmc.log.count.uri." + area);
    }

    private void sendEmail(List<String> appIdList) {
        // Called with the deleteLogs failure list; an empty list sends nothing.
        if (!appIdList.isEmpty()) {
            Map<String, Object> data = new HashMap<>();
            data.put("appIdList", appIdList);
            // The mail payload carries the failed app ids plus this instance's deploy area and IAM
            // URI from envProperties.
            data.put("deployArea", envProperties.getDeployArea());
            data.put("iamUri", envProperties.getIamUri());
            Object body = emcService.sendMessageEmail(MailTypeEnum.LMC_DELETE_LOG_FAIL_EMAIL.name(), data);
            logger.warn("发送删除日志失败邮件结果 {}", body);
        }
    }

}
