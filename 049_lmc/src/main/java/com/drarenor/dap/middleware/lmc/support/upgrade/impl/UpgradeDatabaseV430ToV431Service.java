package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.repository.OpLogRepository;
import com.drarenor.dap.middleware.lmc.support.elasticsearch.service.IElasticsearchService;
import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * @Description 4.30 升级4.31
 */
@Order(43100)
@Service
public class UpgradeDatabaseV430ToV431Service extends AbstractLmcUpdateDatabaseService {

    private final static Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV430ToV431Service.class);

    @Autowired
    private AppSettingRepository appSettingRepository;

    @Autowired
    private OpLogRepository opLogRepository;

    @Autowired
    private EventLogRepository eventLogRepository;

    @Autowired
    private IElasticsearchService elasticsearchService;

    @Autowired
    private EnvProperties envProperties;

    /**
     * 写入ES休眠3000
     */
    private final static int SLEEP_MILLIS = 3000;

    /**
     * 写入ES每次查询数量
     */
    private final static int PAGE_SIZE = 100;

    @Override
    public String version() {
        return "4.31.0.0";
    }

    @Override
    public void update() {
        logger.info("43100000数据升级开始--->>>");
        // Boolean.TRUE.equals treats null as disabled, so the step does nothing unless the flag is
        // explicitly true.
        if (!Boolean.TRUE.equals(envProperties.getLogESEnabled())) {
            logger.warn("未开启ES存储服务，结束本次升级");
            return;
        }
        List<AppSetting> apps = appSettingRepository.findAll();
        int totalCount = 0;
        long startTime = System.currentTimeMillis();
        int total;
        long time = System.currentTimeMillis();
        try {
            for(AppSetting app : apps) {
                int appUpdateSize = 0;
                // 查询数据
                Query query = new Query(Criteria.where("appId").is(app.getAppId()));
                Page page = new Page(query, 1, PAGE_SIZE, null);
                // The collection name is the appId followed by _oplog, and the query also filters
                // by appId.
                PageData<OpLog> pageData = opLogRepository.findByPageExcludeDataPolicy(page, app.getAppId() + "_oplog");
                logger.info("开始 升级{}, totalCount = {} -->>>", app.getAppId(), pageData.getTotal());
                if (pageData.getTotal() > 0) {
                    int dataSize;
                    do {
                        dataSize = pageData.getList().size();
                        // 写入ES
                        elasticsearchService.bulkIndex(pageData.getList());
                        appUpdateSize += dataSize;
                        totalCount += dataSize;
                        logger.info("升级{}, updateSize = {}", app.getAppId(), appUpdateSize);
                        // The sleep follows every page, so time grows with page count. For
                        // example, 10,000 records in one app make 100 pages and at least 300 s of
                        // sleeping.
                        Thread.sleep(SLEEP_MILLIS);

                        // Pages continue only while they are full. For example, 250 records are
                        // read as 100, 100 and 50. With exactly 200 records, a third fetch returns
                        // an empty page, which is still passed to bulkIndex before the loop ends.
                        if (dataSize >= PAGE_SIZE) {
                            page.setPageNum(page.getPageNum() + 1);
                            pageData = opLogRepository.findByPageExcludeDataPolicy(page, app.getAppId() + "_oplog");
                        }
                    } while (dataSize >= PAGE_SIZE);
                }
                logger.info("Oplog完成 升级{}, totalCount = {} <<<--", app.getAppId(), pageData.getTotal());
            }

            logger.info("Oplog升级完成，totalCount = {}, 耗时: {}ms", totalCount, System.currentTimeMillis() - startTime);
            // total keeps the oplog count while totalCount is reset for the event-log pass, and
            // the final log adds both.
            total = totalCount;
            totalCount = 0;
            startTime = System.currentTimeMillis();

            for(AppSetting app : apps) {
                int appUpdateSize = 0;
                // 跳过crstatscenter与IAM的事件日志
                if ("crstatscenter".equalsIgnoreCase(app.getAppId()) || "IAM".equalsIgnoreCase(app.getAppId())) {
                    continue;
                }
                // 查询数据
                Query query = new Query(Criteria.where("appId").is(app.getAppId()));
                Page page = new Page(query, 1, PAGE_SIZE, null);
                PageData<EventLog> pageData = eventLogRepository.findByPageExcludeDataPolicy(page, app.getAppId() + "_eventlog");
                logger.info("开始 升级{}, totalCount = {} -->>>", app.getAppId(), pageData.getTotal());
                if (pageData.getTotal() > 0) {
                    int dataSize;
                    do {
                        dataSize = pageData.getList().size();
                        // 写入ES
                        elasticsearchService.bulkIndex(pageData.getList());
                        appUpdateSize += dataSize;
                        totalCount += dataSize;
                        logger.info("升级{}, updateSize = {}", app.getAppId(), appUpdateSize);
                        Thread.sleep(SLEEP_MILLIS);

                        if (dataSize >= PAGE_SIZE) {
                            page.setPageNum(page.getPageNum() + 1);
                            pageData = eventLogRepository.findByPageExcludeDataPolicy(page, app.getAppId() + "_eventlog");
                        }
                    } while (dataSize >= PAGE_SIZE);
                }
                logger.info("Eventlog完成 升级{}, totalCount = {} <<<--", app.getAppId(), pageData.getTotal());
            }
            logger.info("Eventlog升级完成，totalCount = {}, 耗时: {}ms", totalCount, System.currentTimeMillis() - startTime);
            total += totalCount;
        } catch (Exception e) {
            // Wraps any failure, including an interrupted sleep. Nothing here undoes the pages
            // already passed to bulkIndex.
            throw new BusinessException("43100000数据升级失败", e);
        }
        logger.info("<<<---43100000数据升级完成，总数total = {}, 总耗时: {}ms", total, System.currentTimeMillis() - time);
    }

}
