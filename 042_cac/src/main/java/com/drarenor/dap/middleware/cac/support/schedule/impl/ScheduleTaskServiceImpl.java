/*
 * Runs the service's scheduled jobs: subscription expiry notices, monthly quota resets, over-use
 * cleanup of counted users, monthly authorized-user snapshots, API call statistics, usage alerts,
 * and expiry handling of metered goods. Each scheduled job fires on its own Spring cron expression
 * and is guarded by a CacheLock keyed on its prefix, and most are also @Async. Jobs read candidate
 * rows through the mappers and enrich them with tenant data from IamService and goods data from
 * GmcService. They then write counts, logs and records through the CRUD services and repositories,
 * and publish notices through ProducerService or MailService. The over-use job is the only one
 * that keeps state between runs: a per-tenant, per-product grace record stored in Redis.
 */
package com.drarenor.dap.middleware.cac.support.schedule.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.SysNoticeEnum;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogEnum;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.domain.CloudPurchaseDTO;
import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.domain.GoodsExpireVO;
import com.drarenor.dap.middleware.cac.domain.OverUseVO;
import com.drarenor.dap.middleware.cac.domain.PurchaseCountLogVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseExpiredVO;
import com.drarenor.dap.middleware.cac.domain.UsageAlertDetailVO;
import com.drarenor.dap.middleware.cac.domain.UsageAlertVO;
import com.drarenor.dap.middleware.cac.domain.UserInCountingVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.cac.domain.enumeration.Operate;
import com.drarenor.dap.middleware.cac.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.cac.domain.remote.GoodsVO;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;
import com.drarenor.dap.middleware.cac.entity.Customer;
import com.drarenor.dap.middleware.cac.entity.DecreaseLog;
import com.drarenor.dap.middleware.cac.entity.DecreasePurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.entity.PurchaseCount;
import com.drarenor.dap.middleware.cac.entity.PurchaseCountLog;
import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshot;
import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshotByLine;
import com.drarenor.dap.middleware.cac.entity.PurchaseSnapshotByProduct;
import com.drarenor.dap.middleware.cac.entity.Record;
import com.drarenor.dap.middleware.cac.entity.UserInCounting;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountLogMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.mapper.PurchaseMapper;
import com.drarenor.dap.middleware.cac.repository.PurchaseCountLogRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseSnapshotByLineRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseSnapshotByProductRepository;
import com.drarenor.dap.middleware.cac.repository.PurchaseSnapshotRepository;
import com.drarenor.dap.middleware.cac.service.basic.CustomerCrudService;
import com.drarenor.dap.middleware.cac.service.basic.DecreaseLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.DecreasePurchaseCountLogCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCountCrudService;
import com.drarenor.dap.middleware.cac.service.basic.PurchaseCrudService;
import com.drarenor.dap.middleware.cac.service.basic.RecordCrudService;
import com.drarenor.dap.middleware.cac.service.basic.UserInCountingCrudService;
import com.drarenor.dap.middleware.cac.service.business.PurchaseCountService;
import com.drarenor.dap.middleware.cac.service.business.StatisticInvokeLogService;
import com.drarenor.dap.middleware.cac.service.counttype.CountTypeContext;
import com.drarenor.dap.middleware.cac.support.remote.GmcService;
import com.drarenor.dap.middleware.cac.support.remote.IamService;
import com.drarenor.dap.middleware.cac.support.remote.LmcService;
import com.drarenor.dap.middleware.cac.support.remote.MailService;
import com.drarenor.dap.middleware.cac.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.cac.util.TransactionUtil;
import com.drarenor.dap.middleware.cac.util.UserIdUtil;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.StringUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 后台定时任务类
 */
@Service
public class ScheduleTaskServiceImpl implements ScheduleTaskService {

    /**
     * Days-before-expiry values that get() accepts for notification cycle 1. The elements are
     * boxed Long, so contains only matches when a Long is passed, as sendResourceGoodsExpire does;
     * Integer values would never be equal.
     */
    private static List<Long> numbers = Arrays.asList(1L, 2L, 3L, 7L, 30L);

    private static final Logger logger = LoggerFactory.getLogger(ScheduleTaskServiceImpl.class);
    @Autowired
    private IamService iamService;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private PurchaseMapper purchaseMapper;
    @Autowired
    private ProducerService producerService;
    @Autowired
    private PurchaseCountCrudService purchaseCountCrudService;
    @Autowired
    private RecordCrudService recordCrudService;
    @Autowired
    private PurchaseCrudService purchaseCrudService;
    @Autowired
    private CustomerCrudService customerCrudService;
    @Autowired
    private PurchaseCountLogRepository purchaseCountLogRepository;
    @Autowired
    private UserInCountingCrudService userInCountingCrudService;
    @Autowired
    private LmcService lmcService;
    @Autowired
    private TransactionUtil transactionUtil;
    @Autowired
    private PurchaseSnapshotRepository purchaseSnapshotRepository;
    @Autowired
    private PurchaseSnapshotByProductRepository purchaseSnapshotByProductRepository;
    @Autowired
    private PurchaseSnapshotByLineRepository purchaseSnapshotByLineRepository;
    @Autowired
    private StatisticInvokeLogService statisticInvokeLogService;
    @Autowired
    private PurchaseCountService purchaseCountService;
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Autowired
    private DecreaseLogCrudService decreaseLogCrudService;

    @Autowired
    private MailService mailService;
    @Autowired
    private CountTypeContext countTypeContext;

    @Autowired
    private PurchaseCountLogMapper purchaseCountLogMapper;
    @Autowired
    private DecreasePurchaseCountLogCrudService decreasePurchaseCountLogCrudService;

    /**
     * Runs daily at midnight. The query window spans from seven days before the run day at
     * 00:00:00 to the run day at 23:59:59, because LocalTime.MAX is cut to seconds by the pattern.
     * For example, a run on day D asks for rows between D-7 00:00:00 and D 23:59:59.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac-schedule-task-01", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void configureTasks1() {
        logger.info("执行[租户订阅过期通知]定时任务开始，时间: {}", LocalDateTime.now());
        LocalDate now = LocalDate.now();
        LocalDate startTime = now.minusDays(7L);
        String startTimeStr = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(startTime.atStartOfDay());
        String endTimeStr = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(now.atTime(LocalTime.MAX));
        List<TenantPurchaseExpiredVO> purchaseExpiredVOList = purchaseMapper.findTenantPurchaseExpiredDetail(startTimeStr, endTimeStr);
        if (purchaseExpiredVOList.isEmpty()) {
            logger.info("[租户订阅过期通知] 订阅即将过期的数量为0，退出...");
            return;
        }
        logger.info("[租户订阅过期通知] 订阅即将过期 {}", purchaseExpiredVOList);
        List<String> tenantIds = purchaseExpiredVOList.stream().map(TenantPurchaseExpiredVO::getTenantId).collect(Collectors.toList());
        try {
            // Tenant sids are fetched in one call for all rows. A tenant missing from the returned
            // map gets a null sid, which is then sent as is in the message params.
            Map<String, Long> tenants = iamService.getTenantSid(tenantIds);
            purchaseExpiredVOList.forEach(expiredVO -> expiredVO.setTenantSid(tenants.get(expiredVO.getTenantId())));
            List<String> platformGoodsCode = gmcService.getGoodsCodeByPlatformCode("Athena");
            logger.info("过期通知的商品应用信息：{}", JsonUtils.writeValue(purchaseExpiredVOList));
            for (TenantPurchaseExpiredVO purchaseVO : purchaseExpiredVOList) {
                // A row is notified if its expiry is at or before 00:00 of the run day, since
                // isAfter is false on equality, or if its appId is in the goods list for the
                // platform code. A row expiring later that day, for an app outside that list, is
                // skipped.
                if (purchaseVO.getExpiredDateTime().isAfter(now.atStartOfDay())
                        && !platformGoodsCode.contains(purchaseVO.getAppId())) {
                    continue;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("appId", purchaseVO.getAppId());
                params.put("expiredTime", purchaseVO.getExpiredDateTime());
                params.put("tenantSid", purchaseVO.getTenantSid());
                params.put("tenantId", purchaseVO.getTenantId());
                // A null buffer-period flag is sent as false, so consumers always get a Boolean.
                params.put("bufferPeriod", Optional.ofNullable(purchaseVO.getBufferPeriod()).orElse(Boolean.FALSE));
                params.put("expireNotice", purchaseVO.getExpireNotice());
                Map<String, Object> data = new HashMap<>(1);
                data.put("params", params);
                // Each expiring subscription becomes its own APP_EXPIRED system message, with the
                // app id as its sysId.
                MessageBody messageData = MessageBody.of(SysNoticeEnum.APP_EXPIRED.name(), data);
                messageData.setSysId(purchaseVO.getAppId());
                producerService.sys(messageData);
            }
        } catch (Exception e) {
            logger.error("执行[租户订阅过期通知]定时任务失败", e);
        }
        logger.info("执行[租户订阅过期通知]定时任务结束，时间: {}", LocalDateTime.now());
    }


    /**
     * Runs daily at midnight. For each monthly plan returned for now, it archives the current
     * count and resets both total and remaining to the new monthly amount. It then writes a Record
     * and sends an APP_MONTHLY notice.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac-schedule-task-02", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void processMonthlyPlan() {
        LocalDateTime now = LocalDateTime.now();
        logger.info("执行[包月套餐]定时任务开始，时间: {}", now);
        List<CloudPurchaseDTO> purchaseExpiredVOList = purchaseMapper.findMonthlyPlan(now);
        // Plans whose effective date is the run day are dropped, so a plan is not reset on the day
        // it starts.
        purchaseExpiredVOList.removeIf(a -> LocalDateTimeUtil.isSameDay(now, a.getEffectiveDateTime()));
        // The customer id of each plan is used as the tenant id when asking IAM for sids. The
        // lookup is made once for the whole batch.
        Map<String, Long> tenantSidMap = iamService.getTenantSid(purchaseExpiredVOList.stream().map(CloudPurchaseDTO::getCustomerId).collect(Collectors.toList()));
        for (CloudPurchaseDTO dto : purchaseExpiredVOList) {
            // A purchase with no PurchaseCount row is skipped silently, with no log, record or
            // notice.
            PurchaseCount count = purchaseCountCrudService.findByPurchaseId(dto.getPurchaseId());
            if (count == null) {
                continue;
            }
            logger.info("[包月套餐]purchaseId:{},原total:{},原remain:{},每月授权数量:{}",
                    dto.getPurchaseId(), count.getTotalUsageBound(), count.getRemainUsageBound(), count.getMonthlyUsageBound());
            // The pre-reset counts are archived before they are changed, so the log row holds the
            // old total and remaining values.
            saveLog(count);
            // Example with a monthly bound of 100 and 30 remaining: a plan that carries over
            // unused units gets 130, and one that does not gets 100. Total and remaining are both
            // set to the same value.
            int newCount = count.getMonthlyUsageBound();
            String remark = "包月固定數量排程產生，未耗用數量不流轉至次月";
            if (dto.isTransferUnused()) {
                newCount = count.getRemainUsageBound() + count.getMonthlyUsageBound();
                remark = "包月固定數量排程產生，未耗用數量流轉至次月";
            }
            count.setTotalUsageBound(newCount);
            count.setRemainUsageBound(newCount);
            logger.info("[包月套餐]purchaseId:{},授权数量更新为:{}", dto.getPurchaseId(), newCount);
            purchaseCountCrudService.update(count);
            // Both calls run after the update. The notice therefore reports the new total, while
            // the Record stores only the monthly bound.
            saveRecord(dto, count, remark);
            sysNotify(dto, count, tenantSidMap.get(dto.getCustomerId()));
        }
        logger.info("执行[包月套餐]定时任务结束，时间: {}", now);
    }

    /**
     * Copies the properties the count and the log share into a new PurchaseCountLog. Category is
     * fixed to 0 for entries written by this job.
     */
    private void saveLog(PurchaseCount count) {
        PurchaseCountLog purchaseCountLog = new PurchaseCountLog();
        BeanUtils.copyProperties(count, purchaseCountLog);
        // Set after copyProperties, so the copy cannot overwrite it.
        purchaseCountLog.setModifyDate(LocalDateTime.now());
        purchaseCountLog.setCategory(0);
        purchaseCountLogRepository.save(purchaseCountLog);
    }

    /**
     * 更新用量之后通知
     *
     * @param purchase
     * @param count
     */
    private void sysNotify(CloudPurchaseDTO purchase, PurchaseCount count, Long tenantSid) {
        Map<String, Object> data = new HashMap<>();
        data.put("tenantSid", tenantSid);
        data.put("tenantId", purchase.getCustomerId());
        data.put("tenantName", purchase.getCustomerName());
        data.put("monthlyUsage", count.getMonthlyUsageBound());
        data.put("totalUsage", count.getTotalUsageBound());
        MessageBody messageBody = MessageBody.of("APP_MONTHLY", data);
        // The message header gets 0 when IAM returned no sid, while the data map still carries the
        // null value.
        messageBody.setTenantSid(tenantSid == null ? 0L : tenantSid);
        messageBody.setTenantId(purchase.getCustomerId());
        messageBody.setSysId(purchase.getProductCode());
        producerService.sys(messageBody);
    }

    /**
     * Writes an audit Record for a monthly reset. The purchase, customer and goods are looked up
     * again by purchase id and product code.
     */
    private void saveRecord(CloudPurchaseDTO dto, PurchaseCount count, String remark) {
        Purchase purchase = purchaseCrudService.findByPurchaseId(dto.getPurchaseId());
        Record record = new Record();
        record.setSid(SnowFlake.getInstance().newId());
        record.setOperate(Operate.Update.name());
        record.setSourceId("Schedule");
        // The tenant sid is stored as 0 here. Only the tenant id and name are filled from the
        // customer.
        record.setTenantSid(0L);
        //填充历史数据
        Customer customer = customerCrudService.findById(purchase.getCustomerId());
        record.setTenantId(purchase.getCustomerId());
        record.setTenantName(Optional.ofNullable(customer).map(Customer::getName).orElse(null));

        Map<String, GoodsVO> goods = gmcService.getGoodsByGoodsIds(Collections.singletonList(purchase.getProductCode()));
        // If GMC does not return the goods, an empty GoodsVO is used, so every goods field in the
        // record stays null instead of failing.
        GoodsVO goodsVO = Optional.ofNullable(goods.get(purchase.getProductCode())).orElse(new GoodsVO());
        record.setGoodsCategory(goodsVO.getCatoryId());
        record.setOrderCode("AutoGenerate");
        record.setGoodsCode(goodsVO.getCode());
        record.setGoodsName(goodsVO.getDisplayName());
        record.setPaymentType(goodsVO.getPaymentType());
        record.setCustomunit(goodsVO.getCustomUnit());
        // Both counts hold the monthly bound, not the carried-over total that was set on the
        // PurchaseCount.
        record.setUserCount(count.getMonthlyUsageBound());
        record.setUseCount(count.getMonthlyUsageBound());
        record.setEffectiveDate(purchase.getEffectiveDateTime());
        record.setExpiredDate(purchase.getExpiredDateTime());
        record.setRemark(remark);
        recordCrudService.create(record);
    }


    /**
     * Runs daily at midnight. The first time over-use is seen for a tenant and product pair, a
     * grace record is stored that ends seven days later. During the grace period an email notice
     * is published on each run. Once the removal day has passed, the excess users are removed.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac_schedule_task_03", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void cleanOverUse() {
        LocalDateTime now = LocalDateTime.now();
        logger.info("执行[超额检查]定时任务开始，时间: {}", now);
        List<OverUseVO> vo = purchaseMapper.findOverUsed(now);
        // Rows whose product code equals the literal "athena", ignoring case, are never checked.
        vo.removeIf(a -> "athena".equalsIgnoreCase(a.getProductCode()));
        // An empty result returns before the end log is written.
        if (CollectionUtils.isEmpty(vo)) {
            return;
        }
        for (OverUseVO overUseVO : vo) {
            // There is one key per tenant and product pair, so two purchases of the same product
            // by one tenant share a single grace record.
            String key = String.format("cac:overUse:%s::%s", overUseVO.getTenantId(), overUseVO.getProductCode());
            OverUseRedisVO redisRecord = RedisUtils.get(key, OverUseRedisVO.class);
            // On first detection, the record's discover day is today and its remove day is today
            // plus 7. The TTL is 60*24*8+30 = 11550 minutes (8 days and 30 minutes), so the key
            // outlives the remove day. It expires on its own if the pair stops showing up as
            // over-used.
            if (redisRecord == null) {
                redisRecord = new OverUseRedisVO(LocalDate.now(), LocalDate.now().plusDays(7L));
                RedisUtils.set(key, redisRecord, Duration.ofMinutes(60 * 24 * 8 + 30L));
            }
            // The removal date is put on the VO in yyyy/MM/dd form, so the email can show it.
            overUseVO.setCleanDate(DateTimeFormatter.ofPattern("yyyy/MM/dd").format(redisRecord.getRemoveDay()));

            // With discovery on day D and remove day D+7, the runs on D through D+7 send emails,
            // and the run on D+8 cleans users and deletes the key.
            if (redisRecord.getRemoveDay().isBefore(LocalDate.now())) {
                doCleanUsers(overUseVO);
                RedisUtils.delete(key);
            } else {
                sendOverUseEmail(overUseVO);
            }
        }
        logger.info("执行[超额检查]定时任务结束，时间: {}", now);
    }

    /**
     * Publishes the over-use VO, including its clean date, on the msg channel with op type
     * OMC_AUTH_USER_COUNT.
     */
    private void sendOverUseEmail(OverUseVO overUseVO) {
        MessageBody cacMessage = new MessageBody();
        cacMessage.setOpType("OMC_AUTH_USER_COUNT");
        cacMessage.setData(overUseVO);
        producerService.msg(cacMessage);
    }

    /**
     * Trims the purchase's counted users down to the authorized total. The oldest users by create
     * date are kept, and the rest are removed in a transaction. The removal is then reported to
     * LmcService with a remark that gives the totals.
     */
    private void doCleanUsers(OverUseVO overUseVO) {
        try {
            String purchaseId = overUseVO.getPurchaseId();
            List<UserInCounting> userInCountings = userInCountingCrudService.findByPurchaseId(purchaseId);
            // Users for which UserIdUtil.isDrarenor is true are left out completely. They are
            // never removed and do not count against the total.
            userInCountings.removeIf(a -> UserIdUtil.isDrarenor(a.getUserId()));
            // The size is captured before trimming, so the remark reports how many users were in
            // use before removal.
            int actualUserSize = userInCountings.size();
            int authTotal = overUseVO.getTotal();
            // Users with a null create date sort last, so they are the first to be removed.
            userInCountings.sort(Comparator.comparing(BaseEntity::getCreateDate, Comparator.nullsLast(LocalDateTime::compareTo)));
            List<UserInCounting> survivors = new ArrayList<>();
            // 按创建时间保留最早的授权数量内的用户
            int keepCount = Math.min(userInCountings.size(), overUseVO.getTotal());
            for (int i = 0; i < keepCount; i++) {
                survivors.add(userInCountings.get(i));
            }
            // After this call, userInCountings holds only the users to remove.
            userInCountings.removeAll(survivors);
            if (!userInCountings.isEmpty()) {
                // Only the deletion runs in the transaction. The LMC report is made after the
                // transaction and only when at least one user was removed.
                transactionUtil.runWithTransaction(() -> deleteUserInCountings(userInCountings, purchaseId));
                Purchase purchase = purchaseCrudService.findByPurchaseId(purchaseId);
                String remark = "系统cac超额检查降U处理：授权数量=" + authTotal + "，实际使用数量=" + actualUserSize + "，本次移除数量=" + userInCountings.size();
                lmcService.saveCleanUser(purchase, userInCountings, overUseVO.getTenantId(), remark);
            }
        } catch (Exception e) {
            logger.error("doCleanUsers failed", e);
        }
    }

    /**
     * Looks up the purchase and its count again by purchase id, and passes only the user ids to
     * CountTypeContext.removeUserBatch.
     */
    public void deleteUserInCountings(List<UserInCounting> userInCountings, String purchaseId) {
        List<String> userIds = userInCountings.stream().map(UserInCounting::getUserId).collect(Collectors.toList());
        Purchase purchase = purchaseCrudService.findByPurchaseId(purchaseId);
        PurchaseCount purchaseCount = purchaseCountCrudService.findByPurchaseId(purchaseId);
        countTypeContext.removeUserBatch(purchase, purchaseCount, userIds);
    }

    /**
     * The grace record stored in Redis per tenant and product: the day over-use was first seen,
     * and the day after which users are removed.
     */
    private static class OverUseRedisVO {
        private LocalDate discoverDay;
        private LocalDate removeDay;

        public OverUseRedisVO() {
        }

        public OverUseRedisVO(LocalDate discoverDay, LocalDate removeDay) {
            this.discoverDay = discoverDay;
            this.removeDay = removeDay;
        }

        public LocalDate getDiscoverDay() {
            return discoverDay;
        }

        public void setDiscoverDay(LocalDate discoverDay) {
            this.discoverDay = discoverDay;
        }

        public LocalDate getRemoveDay() {
            return removeDay;
        }

        public void setRemoveDay(LocalDate removeDay) {
            this.removeDay = removeDay;
        }
    }


    /**
     * Runs daily under one transaction. Each run replaces the current month's rows at detail,
     * goods and product-line level, so the month's last run is the one that is kept.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac-schedule-task-04", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    @Transactional
    public void savePurchaseSnapshot() {
        logger.info("开始授权用户统计");
        String nowMonth = DateUtil.format(LocalDateTime.now(), "yyyy-MM");
        // Loads snapshot rows for all purchases; null is passed as the only argument.
        List<PurchaseSnapshot> all = purchaseMapper.findSnapshot(null);
        List<String> allTenantIds = all.stream().map(PurchaseSnapshot::getTenantId).distinct().collect(Collectors.toList());
        // Only tenants that IAM returns are kept as map keys. A duplicate tenant id in the
        // response would make toMap throw IllegalStateException.
        Map<String, TenantInfo> tenantMap = iamService.getAllTenantUserCountExcludeTest(allTenantIds).stream().collect(Collectors.toMap(TenantInfo::getId, Function.identity()));
        // 去除测试租户
        List<PurchaseSnapshot> detail = all.stream().filter(a -> tenantMap.containsKey(a.getTenantId())).collect(Collectors.toList());
        // 保存明细
        saveDetail(detail, nowMonth, tenantMap);
        // Drarenor-internal users are excluded here, so the authTotal figures count only customer
        // users.
        Map<String, List<UserInCountingVO>> userIdByPurchase = getAuthedUserId(detail);
        // 统计商品维度
        saveByProduct(detail, nowMonth, userIdByPurchase);
        // 统计产品线维度
        saveByLine(detail, nowMonth, userIdByPurchase);
        // The steps must run in order: saveDetail fills in the product code and tenant info that
        // both aggregations read.
        logger.info("结束授权用户统计");
    }

    /**
     * Fetches user ids for all purchases in one query, drops those for which UserIdUtil.isDrarenor
     * is true, and groups the rest by purchase. Purchases with no remaining users are absent from
     * the map, so callers default to an empty list.
     */
    private Map<String, List<UserInCountingVO>> getAuthedUserId(List<PurchaseSnapshot> detail) {
        List<UserInCountingVO> userInCountingVOS = purchaseMapper.findUserIdByPurchaseId(detail.stream().map(PurchaseSnapshot::getPurchaseId).collect(Collectors.toList()));
        userInCountingVOS.removeIf(a -> UserIdUtil.isDrarenor(a.getUserId()));
        return userInCountingVOS.stream().collect(Collectors.groupingBy(UserInCountingVO::getPurchaseId));
    }

    /**
     * 保存明细
     *
     * @param detail
     */
    private void saveDetail(List<PurchaseSnapshot> detail, String nowMonth, Map<String, TenantInfo> tenantMap) {
        // Goods are fetched once for the distinct goods codes. A code that GMC does not return
        // leaves productCode null, and saveByLine then skips that row.
        Map<String, GoodsVO> goodsMap = gmcService.getGoodsByGoodsIds(detail.stream().map(PurchaseSnapshot::getGoodsCode).distinct().collect(Collectors.toList()));
        detail.forEach(a -> {
            a.setMonth(nowMonth);
            GoodsVO goodsVO = Optional.ofNullable(goodsMap.get(a.getGoodsCode())).orElse(new GoodsVO());
            a.setProductCode(goodsVO.getProductCode());
            a.setProductName(goodsVO.getProductName());
            // Rows for the same tenant all get the same TenantInfo instance from tenantMap, which
            // saveByLine relies on when it takes distinct values.
            TenantInfo tenantInfo = Optional.ofNullable(tenantMap.get(a.getTenantId())).orElse(new TenantInfo());
            a.setTenantInfo(tenantInfo);
        });
        // Deleting the month before saving makes a rerun in the same month replace the rows rather
        // than duplicate them.
        purchaseSnapshotRepository.deleteByMonth(nowMonth);
        purchaseSnapshotRepository.saveAll(detail);
    }

    /**
     * 商品维度
     *
     * @param detail
     * @param nowMonth
     */
    private void saveByProduct(List<PurchaseSnapshot> detail, String nowMonth, Map<String, List<UserInCountingVO>> userIdByPurchase) {
        //根据商品编码进行分组
        Map<String, List<PurchaseSnapshot>> detailByGoodsCode = detail.stream().collect(Collectors.groupingBy(PurchaseSnapshot::getGoodsCode));
        // One aggregate row per goods code. groupingBy never produces empty groups, so get(0)
        // below always has an element to read names from.
        List<PurchaseSnapshotByProduct> purchaseSnapshotByProducts = new ArrayList<>();
        for (Map.Entry<String, List<PurchaseSnapshot>> entry : detailByGoodsCode.entrySet()) {
            List<PurchaseSnapshot> allTenantByCurrentGoods = entry.getValue();
            PurchaseSnapshotByProduct byProductEntity = new PurchaseSnapshotByProduct();
            purchaseSnapshotByProducts.add(byProductEntity);
            byProductEntity.setMonth(nowMonth);
            PurchaseSnapshot aDetail = allTenantByCurrentGoods.get(0);
            byProductEntity.setGoodsCode(aDetail.getGoodsCode());
            byProductEntity.setGoodsName(aDetail.getGoodsName());
            byProductEntity.setProductCode(aDetail.getProductCode());
            byProductEntity.setProductName(aDetail.getProductName());
            //商品维度
            byProductEntity.setTenantCount(allTenantByCurrentGoods.size());
            byProductEntity.setRegisterCount(allTenantByCurrentGoods.stream().map(PurchaseSnapshot::getTenantInfo).mapToInt(TenantInfo::getCount).sum());
            // 授权总数及已授权用户数
            byProductEntity.setTotal(allTenantByCurrentGoods.stream().mapToInt(PurchaseSnapshot::getTotal).sum());
            // Authorized users are summed per purchase without removing duplicates. A user counted
            // in two purchases of the same goods adds 2.
            byProductEntity.setAuthTotal(allTenantByCurrentGoods.stream().mapToInt(a -> Optional.ofNullable(userIdByPurchase.get(a.getPurchaseId())).orElse(new ArrayList<>()).size()).sum());
        }
        purchaseSnapshotByProductRepository.deleteByMonth(nowMonth);
        purchaseSnapshotByProductRepository.saveAll(purchaseSnapshotByProducts);
    }

    /**
     * 产品线维度
     *
     * @param detail
     * @param nowMonth
     */
    private void saveByLine(List<PurchaseSnapshot> detail, String nowMonth, Map<String, List<UserInCountingVO>> userIdByPurchase) {
        // Rows without a product code are filtered out first, because Collectors.groupingBy throws
        // NullPointerException on a null key.
        Map<String, List<PurchaseSnapshot>> detailByline = detail.stream().filter(a -> a.getProductCode() != null).collect(Collectors.groupingBy(PurchaseSnapshot::getProductCode));
        List<PurchaseSnapshotByLine> purchaseSnapshotByLines = new ArrayList<>();
        for (Map.Entry<String, List<PurchaseSnapshot>> entry : detailByline.entrySet()) {
            List<PurchaseSnapshot> allTenantByCurrentLine = entry.getValue();
            PurchaseSnapshotByLine byLneEntity = new PurchaseSnapshotByLine();
            purchaseSnapshotByLines.add(byLneEntity);
            byLneEntity.setMonth(nowMonth);
            PurchaseSnapshot aDetail = allTenantByCurrentLine.get(0);
            byLneEntity.setProductCode(aDetail.getProductCode());
            byLneEntity.setProductName(aDetail.getProductName());
            // Unlike the goods level, tenants and their register counts are taken as distinct
            // values here, so a tenant with several purchases in the line is counted once.
            byLneEntity.setTenantCount((int) allTenantByCurrentLine.stream().map(PurchaseSnapshot::getTenantId).distinct().count());
            byLneEntity.setRegisterCount(allTenantByCurrentLine.stream().map(PurchaseSnapshot::getTenantInfo).distinct().mapToInt(TenantInfo::getCount).sum());
            //产品维度
            byLneEntity.setTotal(allTenantByCurrentLine.stream().mapToInt(PurchaseSnapshot::getTotal).sum());
            // 授权总数及去重后的已授权用户数
            byLneEntity.setAuthTotal(allTenantByCurrentLine.stream().map(a -> Optional.ofNullable(userIdByPurchase.get(a.getPurchaseId())).orElse(new ArrayList<>())).flatMap(Collection::stream).map(UserInCountingVO::getUserId).distinct().count());
        }
        purchaseSnapshotByLineRepository.deleteByMonth(nowMonth);
        purchaseSnapshotByLineRepository.saveAll(purchaseSnapshotByLines);
    }


    /**
     * Runs daily at midnight and passes yesterday and today to the statistics service.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac-schedule-task-05", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void statisticDayAndMonthInvokeRecord() {
        logger.info("开始API调用记录统计,时间:{}", LocalDateTime.now());
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1L);
        statisticInvokeLogService.statisticDayAndMonthInvokeRecord(yesterday, today);
        logger.info("结束API调用记录统计,时间:{}", LocalDateTime.now());
    }

    /**
     * Runs daily at 07:00. Alert rows are built for the categories that need usage alerts, and
     * units and labels are resolved from the payment types. Rows are grouped per tenant and sent
     * as one message per tenant, plus extra messages for each matching subscriber. Finally, the
     * alert counter of every row is raised.
     */
    @Override
    @Async
    @CacheLock(prefix = "cac-schedule-task-06", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 7 * * ?")
    public void usageAlert() {
        logger.info("执行[用量预警]定时任务开始，时间: {}", LocalDateTime.now());

        // 查询需要预警的用量明细数据
        List<UsageAlertDetailVO> usageAlertDetailList = purchaseCountService.getNeedAlertsData(GoodsCategoryEnum.getNeedUsageAlertCategoryIds());
        // With no rows, the job returns before any remote call or counter update.
        if (CollectionUtils.isEmpty(usageAlertDetailList)) {
            logger.info("执行[用量预警]定时任务结束，时间: {}", LocalDateTime.now());
            return;
        }

        // 查询所有收费方式
        List<PaymentTypeVO> paymentTypes = gmcService.getPaymentType();
        // The key is "categoryId-paymentType", the same form built on the next lookup. Two payment
        // types with the same key would make toMap throw.
        Map<String, String> paymentTypeMap = paymentTypes.stream().collect(Collectors.toMap(PaymentTypeVO::uniqueKey, PaymentTypeVO::getName));

        List<String> custUnitList = Arrays.asList("自定单位", "自訂單位", "單位/月", "单位/月");
        usageAlertDetailList.forEach(e -> {
            String paymentTypeName = paymentTypeMap.get(e.getCategoryId() + "-" + e.getPaymentType());
            String tempUnit = e.getUnit();
            // For a custom-unit name, the part after "/" is appended. For example, unit "次" with
            // "单位/月" becomes "次/月", while "自定单位" has no "/" and leaves the unit as is. Any other
            // name replaces the unit, including null when the key has no match.
            if (custUnitList.contains(paymentTypeName)) {
                String[] paymentTypeArr = paymentTypeName.split("/");
                if (paymentTypeArr.length == 2) {
                    e.setUnit(tempUnit + "/" + paymentTypeArr[1]);
                } else {
                    e.setUnit(tempUnit);
                }
            } else {
                e.setUnit(paymentTypeName);
            }
            if (GoodsCategoryEnum.API.name().equalsIgnoreCase(e.getCategoryId())) {
                e.setCategoryName("API");
            } else {
                // Uses the traditional-character label when DeployAreaEnum.isAzure holds for the
                // configured deploy area, and the simplified one otherwise.
                e.setCategoryName(DeployAreaEnum.isAzure(envProperties.getDeployArea()) ? "計量商品" : "计量商品");
            }
            //收费方式为3时总用量设置为不限制
            if (Objects.equals(3, e.getPaymentType())) {
                e.setTotalUsageDesc("不限制");
            } else {
                // A null total usage is shown as "0".
                e.setTotalUsageDesc(Optional.ofNullable(e.getTotalUsage()).map(String::valueOf).orElse("0"));
            }
        });

        // 按租户id分组
        List<UsageAlertVO> usageAlertList = usageAlertDetailList.stream().collect(Collectors.groupingBy(UsageAlertDetailVO::getTenantId)).entrySet().stream().map(e -> {
            UsageAlertVO usageAlertVO = new UsageAlertVO();
            usageAlertVO.setTenantId(e.getKey());
            usageAlertVO.setTenantName(e.getValue().get(0).getTenantName());
            usageAlertVO.setUsageAlertDetailList(e.getValue());
            return usageAlertVO;
        }).collect(Collectors.toList());

        // 获取用量预警订阅人邮件租户id
        List<AppExpireNotifyUser> notifyUsers = iamService.getExpireNotifyList(usageAlertList.stream().map(UsageAlertVO::getTenantId).collect(Collectors.toList()));
        Map<String, List<AppExpireNotifyUser>> notifyUserMap = notifyUsers.stream().collect(Collectors.groupingBy(AppExpireNotifyUser::getTenantId));
        usageAlertList.forEach(e -> {
            // 发送用量预警
            MessageBody cacMessage = new MessageBody();
            cacMessage.setOpType("OMC_API_RESOURCE_USAGE_ALERT");
            cacMessage.setData(e);
            producerService.msg(cacMessage);

            // 发送商品过期邮件通知订阅人，sendEmail需要加上租户设置的用量预警订阅人邮箱
            sendGoodsExpireToUser(e, notifyUserMap.get(e.getTenantId()));
        });

        // 增加用量预警次数
        List<Long> purchaseCountSidList = usageAlertDetailList.stream().map(UsageAlertDetailVO::getSid).collect(Collectors.toList());
        purchaseCountMapper.increaseAlertCount(purchaseCountSidList);
        logger.info("执行[用量预警]定时任务结束，时间: {}", LocalDateTime.now());
    }

    @Override
    @CacheLock(prefix = "cac-schedule-task-07", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 4 * * ? ")
    public void syncDmcResourceGoodsUseRecord() {
        LocalDate previousDay = LocalDate.now().minusDays(1);
        LocalDateTime startOfDay = previousDay.atStartOfDay();
        LocalDateTime endOfDay = previousDay.atTime(23, 59, 59);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        decreaseLogCrudService.syncDmcResourceGoodsUseRecord(startOfDay.format(formatter), endOfDay.format(formatter));
    }

    /**
     * Runs daily at 23:00. It looks at metered goods expiring between today and today plus 31
     * days, and groups them by tenant, product code and expiry time. It keeps the expiry groups
     * whose day count matches the goods' notification cycle and that still have units left, then
     * sends one mail batch with all tenants.
     */
    @Override
    @CacheLock(prefix = "cac-schedule-task-08", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 23 * * ?")
    public void sendResourceGoodsExpire() {
        logger.info("开始扫描即将过期的计量商品信息并且发送邮件通知");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime nowAfterThirty = LocalDateTime.now().plusDays(31);
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String beginTime = dtf.format(now);
        String endTime = dtf.format(nowAfterThirty);
        List<PurchaseCountLogVO> expiredAuthApps = purchaseCountLogMapper.getWillExpiredAuthApps(beginTime, endTime);
        logger.info("即将到期计量商品：{}", JsonUtils.objToJson(expiredAuthApps));
        List<String> expiredGoodsCodes = expiredAuthApps.stream().map(PurchaseCountLogVO::getProductCode).collect(Collectors.toList());
        //获取名称通知周期
        List<GoodsVO> goodsVOS = gmcService.getGoodsByGoodsCodes(expiredGoodsCodes);
        List<GoodsExpireVO> filterExpiredGoodsVOs = new ArrayList<>();
        expiredAuthApps.stream().collect(Collectors.groupingBy(PurchaseCountLogVO::getTenantId)).forEach((key, value) -> {
            GoodsExpireVO goodsExpireVO = new GoodsExpireVO();
            goodsExpireVO.setTenantId(key);
            List<PurchaseCountLogVO> tenantFilterExpiredGoodsVOs = new ArrayList<>();
            value.stream().collect(Collectors.groupingBy(PurchaseCountLogVO::getProductCode, Collectors.groupingBy(PurchaseCountLogVO::getExpiredDateTime))).forEach((skey, svalue) -> {
                //将商品和通知周期匹配
                GoodsVO matchGoods = goodsVOS.stream().filter(g -> ObjectUtils.nullSafeEquals(g.getCode(), skey)).findFirst().orElse(null);
                // Takes any row of this product to set the tenant name. Every product in the
                // tenant overwrites it with the same tenant's name.
                PurchaseCountLogVO purchaseCountLogVO = svalue.values().stream().findFirst().orElse(Collections.emptyList()).get(0);
                goodsExpireVO.setTenantName(purchaseCountLogVO.getTenantName());

                svalue.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(entry -> {
                    // Whole days from today to the expiry key. Example: with cycle 1, expiries 1,
                    // 2, 3, 7 or 30 days away are notified; with cycle 2, only 3 days away; any
                    // other cycle notifies nothing.
                    long expiredDays = ChronoUnit.DAYS.between(LocalDate.now(), entry.getKey());
                    //匹配天数和周期
                    if (null != matchGoods && null != matchGoods.getNotificationCycle() && get(expiredDays, matchGoods.getNotificationCycle())) {
                        logger.info("即将到期计量商品发送邮件：{}", JsonUtils.objToJson(entry.getValue()));
                        // Rows that share a product and expiry time are merged into one entry.
                        // Name and unit come from the first row, and usage and remaining are
                        // summed from zero.
                        PurchaseCountLogVO finalExpiredInfo = new PurchaseCountLogVO();
                        finalExpiredInfo.setProductCode(entry.getValue().get(0).getProductCode());
                        finalExpiredInfo.setProductName(entry.getValue().get(0).getProductName());
                        finalExpiredInfo.setExpiredDateTime(entry.getKey());
                        finalExpiredInfo.setCustomUnit(entry.getValue().get(0).getCustomUnit());
                        finalExpiredInfo.setRemainUsageBound(0);
                        finalExpiredInfo.setCurrentTotalUsage(0);
                        //聚合相同过期日期的商品使用量和剩余量
                        for (PurchaseCountLogVO g : entry.getValue()) {
                            finalExpiredInfo.setCurrentTotalUsage(finalExpiredInfo.getCurrentTotalUsage() + g.getCurrentTotalUsage());
                            finalExpiredInfo.setRemainUsageBound(finalExpiredInfo.getRemainUsageBound() + g.getRemainUsageBound());
                        }
                        //只通知有剩余量的商品
                        if (finalExpiredInfo.getRemainUsageBound() > 0) {
                            tenantFilterExpiredGoodsVOs.add(finalExpiredInfo);
                        }
                    }
                });
            });
            // Tenants with nothing to notify are left out of the mail batch.
            if (!CollectionUtils.isEmpty(tenantFilterExpiredGoodsVOs)) {
                goodsExpireVO.setExpiredApps(tenantFilterExpiredGoodsVOs);
                filterExpiredGoodsVOs.add(goodsExpireVO);
            }
        });
        logger.info("即将到期计量商品通知：{}", JsonUtils.objToJson(filterExpiredGoodsVOs));
        mailService.sendExpiredNotice(filterExpiredGoodsVOs);
        logger.info("结束扫描即将过期的计量商品信息并且发送邮件通知");
    }

    /**
     * Runs daily at midnight in one transaction that rolls back on any exception, so a failure for
     * one purchase undoes every purchase in the run. Count logs found for the window from
     * yesterday to today are grouped by purchase, and their remaining units are written off.
     */
    @Override
    @CacheLock(prefix = "cac-schedule-task-08", expired = 30L, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    @Transactional(rollbackFor = Exception.class)
    public void updateResourceGoodsExpire() {
        logger.info("开始扫描过期的计量商品信息并且扣减");
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String beginTime = dtf.format(LocalDateTime.now().minusDays(1));
        String endTime = dtf.format(LocalDateTime.now());
        List<PurchaseCountLogVO> expiredAuthApps = purchaseCountLogMapper.getWillExpiredAuthApps(beginTime, endTime);
        logger.info("扣减商品信息：{}", JsonUtils.objToJson(expiredAuthApps));
        if (!CollectionUtils.isEmpty(expiredAuthApps)) {

            //根据记录步骤扣减商品
            expiredAuthApps.stream().collect(Collectors.groupingBy(PurchaseCountLogVO::getPurchaseId)).forEach((key, value) -> {
                PurchaseCountLogVO purchaseCountLogVO = value.get(0);
                AtomicInteger expiredCount = new AtomicInteger();
                value.forEach(p -> {
                    // Example: logs with 40, 0 and 10 remaining give 50, so the count is reduced
                    // by 50, one DecreaseLog records 50, and two detail rows record 40 and 10.
                    expiredCount.addAndGet(p.getRemainUsageBound());
                });
                // Purchases whose logs have nothing left are skipped, so no DecreaseLog is written
                // with zero usage.
                if (expiredCount.get() > 0) {
                    int decreaseCount = expiredCount.get();
                    purchaseCountCrudService.updateRemainUsageBound(decreaseCount, purchaseCountLogVO.getPurchaseId());
                    DecreaseLog decreaseLog = new DecreaseLog();
                    // The sid is assigned before create, so the detail rows below can point to it.
                    decreaseLog.setSid(SnowFlake.getInstance().newId());
                    decreaseLog.setLogId("");
                    decreaseLog.setProductCode(purchaseCountLogVO.getProductCode());
                    decreaseLog.setProductName(purchaseCountLogVO.getProductName());
                    decreaseLog.setAppId("DrarenorCloud");
                    decreaseLog.setTenantId(purchaseCountLogVO.getTenantId());
                    decreaseLog.setTenantName(purchaseCountLogVO.getTenantName());
                    decreaseLog.setAppTenantId(purchaseCountLogVO.getTenantId());
                    decreaseLog.setUseUsage(Long.valueOf(decreaseCount));
                    decreaseLog.setType(DecreaseLogEnum.RESOURCE.getCode());
                    decreaseLog.setOperationType(DecreaseLogOperationTypeEnum.DEDUCT.getCode());
                    // The remark gives the written-off amount followed by the custom unit of the
                    // first log.
                    decreaseLog.setRemark(StrUtil.format("到期未使用用量作废扣除:{}{}", decreaseCount, purchaseCountLogVO.getCustomUnit()));
                    decreaseLog.setUserId("Schedule");
                    decreaseLog.setUserName("排程");
                    decreaseLogCrudService.create(decreaseLog);
                    // Only logs that still had units are zeroed and linked. Each detail row keeps
                    // the amount that log lost, so the detail rows add up to the DecreaseLog
                    // usage.
                    value.stream().filter(v -> v.getRemainUsageBound() > 0).forEach(v -> {
                        purchaseCountLogMapper.updateRemainUsage(0, v.getSid());
                        DecreasePurchaseCountLog detail = new DecreasePurchaseCountLog();
                        detail.setSid(SnowFlake.getInstance().newId());
                        detail.setChargeType(v.getChargeType());
                        detail.setDecreaseLogSid(decreaseLog.getSid());
                        detail.setPurchaseCountLogSid(v.getSid());
                        detail.setTotalUsageBound(v.getRemainUsageBound());
                        decreasePurchaseCountLogCrudService.create(detail);
                    });
                }
            });
        }
        logger.info("结束扫描过期的计量商品信息并且扣减");
    }

    /**
     * Decides whether an expiry that many days away should be notified: cycle 1 accepts the values
     * in numbers, cycle 2 accepts only 3, and any other cycle returns false.
     */
    private static boolean get(Long expired, int type) {
        boolean bool = false;
        if (1 == type) {
            bool = numbers.contains(expired);
        } else if (2 == type) {
            bool = 3L == expired;
        }
        return bool;
    }

    /**
     * 发送计量商品过期邮件通知订阅人，sendEmail需要加上租户设置的用量预警订阅人邮箱
     *
     * @param usageAlertVO
     * @param notifyUserList
     */
    private void sendGoodsExpireToUser(UsageAlertVO usageAlertVO, List<AppExpireNotifyUser> notifyUserList) {
        // With no subscribers for the tenant, nothing extra is sent.
        if (CollectionUtils.isEmpty(notifyUserList)) {
            return;
        }
        MessageBody cacMessage = new MessageBody();
        cacMessage.setOpType("OMC_API_RESOURCE_USAGE_ALERT");
        List<UsageAlertDetailVO> alertDetailList = usageAlertVO.getUsageAlertDetailList();
        // Sends one message for each pair of detail row and subscriber whose goods code matches
        // and whose email is not empty. For example, 2 details and 3 subscribers, two of them on
        // the first detail's goods, produce 2 messages, each with one detail row.
        for (UsageAlertDetailVO usageAlertDetailVO : alertDetailList) {
            for (AppExpireNotifyUser notifyUser : notifyUserList) {
                if (StringUtils.hasLength(notifyUser.getUserEmail())
                        && Objects.equals(notifyUser.getGoodsCode(), usageAlertDetailVO.getGoodsCode())) {
                    UsageAlertVO goodsExpires = new UsageAlertVO();
                    // The subscriber's email is set both as the separate recipient and as an
                    // additional contact.
                    goodsExpires.setSeparateSendEmail(notifyUser.getUserEmail());
                    goodsExpires.setAdditionalContacts(notifyUser.getUserEmail());
                    goodsExpires.setTenantId(usageAlertVO.getTenantId());
                    goodsExpires.setTenantName(usageAlertVO.getTenantName());
                    goodsExpires.setUsageAlertDetailList(Collections.singletonList(usageAlertDetailVO));
                    cacMessage.setData(goodsExpires);
                    producerService.msg(cacMessage);
                }
            }
        }
    }
}
