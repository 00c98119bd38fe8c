/*
 * Records per-app storage usage as StatsDiskDetail rows, taken from two sources. statsDiskDetail
 * loads every AppSetting and derives a MongoDB collection name for each app id. It runs collStats
 * on each collection that exists and inserts one row with its size.
 * statsDiskDetailFromElasticsearch asks the Elasticsearch service for disk usage grouped by the
 * appId field over DevLog, then inserts one row per returned result. Both stamp each row with the
 * current time, and mongoTemplate and insert come from BaseEntityRepository.
 */
package com.drarenor.dap.middleware.lmc.repository.impl;

import com.drarenor.dap.middleware.lmc.entity.devlog.DevLog;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.entity.stats.StatsDiskDetail;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.StatsDiskDetailRepository;
import com.drarenor.dap.middleware.lmc.repository.base.BaseEntityRepository;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.model.EsStatisticsDiskUsageResponse;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;

/**
 * @description 存储空间占用详情
 */
@Repository
public class StatsDiskDetailRepositoryImpl extends BaseEntityRepository<StatsDiskDetail> implements
        StatsDiskDetailRepository {

    private static final Logger logger = LoggerFactory.getLogger(StatsDiskDetailRepositoryImpl.class);

    @Autowired
    private AppSettingRepository appSettingRepository;

    @Autowired
    private IElasticsearchService elasticsearchService;

    @Override
    public void statsDiskDetail() {
        // 获取每个collection占用空间
        List<AppSetting> appSettings = appSettingRepository.findAll();
        // Maps the lowercased app id plus "_devlog" to the original app id, e.g. "OrderApp" gives
        // "orderapp_devlog" -> "OrderApp". Ids that differ only in case share one key, and the
        // merge keeps the first one. A null app id throws here, outside the per-collection try.
        Map<String, String> collectionNameMap =
                appSettings.stream().collect(Collectors.toMap(x -> x.getAppId().toLowerCase() + "_devlog",
                        AppSetting::getAppId, (k1, k2) -> k1));

        for (Map.Entry<String, String> entry : collectionNameMap.entrySet()) {
            try {
                // Collections not yet created are skipped, so an app that has no such collection
                // gets no row.
                if (!mongoTemplate.collectionExists(entry.getKey())) {
                    continue;
                }
                Document collStats = mongoTemplate.executeCommand(new Document("collStats", entry.getKey()));
                StatsDiskDetail statsDiskDetail = new StatsDiskDetail();
                statsDiskDetail.setAppId(entry.getValue());
                // "size" is read as Number because the server may return it as int, long or
                // double; if the field is absent the null unboxing throws and the catch below
                // handles it.
                statsDiskDetail.setSize(collStats.get("size", Number.class).longValue());
                statsDiskDetail.setQueryTime(LocalDateTime.now());
                this.insert(statsDiskDetail);
            } catch (Exception e) {
                // Failures are logged per collection and the loop goes on, so one bad collection
                // does not stop the others.
                logger.error("{} 不存在，错误：{}", entry.getKey(), e.getMessage());
            }
        }
    }

    @Override
    public void statsDiskDetailFromElasticsearch() {
        logger.info("开始统计es磁盘使用情况");
        long start = System.currentTimeMillis();
        EsStatisticsDiskUsageResponse esStatisticsDiskUsageResponse =
                elasticsearchService.statisticsDiskUsageByConditions("appId", DevLog.class);
        long end = System.currentTimeMillis();
        logger.info("统计es磁盘使用情况完成,耗时(ms):{}", end - start);

        // A null response or an empty usage list ends the run without inserting anything.
        if (Objects.isNull(esStatisticsDiskUsageResponse)
                || CollectionUtils.isEmpty(esStatisticsDiskUsageResponse.getDiskUsageList())) {
            logger.warn("统计es磁盘使用情况返回为空!");
            return;
        }
        esStatisticsDiskUsageResponse.getDiskUsageList().forEach(esStatisticsDiskUsageResult -> {
            StatsDiskDetail statsDiskDetail = new StatsDiskDetail();
            // Each result's key is used as the app id for its row.
            statsDiskDetail.setAppId(esStatisticsDiskUsageResult.getKey());
            statsDiskDetail.setSize(esStatisticsDiskUsageResult.getDiskUsage());
            statsDiskDetail.setQueryTime(LocalDateTime.now());
            this.insert(statsDiskDetail);
        });

    }
}
