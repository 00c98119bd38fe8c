/*
 * Runs the order service's timed background jobs and turns their results into notification mails
 * or state changes. Each public method is a Spring @Scheduled job with its own CacheLock prefix.
 * It queries orders, pre-orders, devices, authorizations or BNPL orders through the injected
 * mappers and services, then filters, groups and counts the rows in memory and hands each group to
 * MailService. Some jobs also write data: they expire unpaid orders, close servicer work orders,
 * mark cloud devices expired, generate bills, and push shipment rows into an external SQL Server
 * database. Most jobs wrap their body in a try/catch that only logs, so an error ends that run
 * without reaching the scheduler. Beyond the beans, the only state shared between runs is the
 * Redis sequence counters used by the shipment sync.
 */
package com.drarenor.dap.middleware.omc.support.schedule.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.enums.BnplOrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.CloudDeviceStateEnum;
import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.MailTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.ServiceStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.ShippingTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.PreOrderDetailAuthorizationEnum;
import com.drarenor.dap.middleware.omc.constant.enums.preorder.ShipmentScenarioEnum;
import com.drarenor.dap.middleware.omc.dao.BnplOrderCrudService;
import com.drarenor.dap.middleware.omc.dao.ServicerOrderDetailCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.bill.dto.BillOverdueDTO;
import com.drarenor.dap.middleware.omc.domain.bill.dto.BillOverdueNoticeDTO;
import com.drarenor.dap.middleware.omc.domain.changelog.ModifiedInfoDTO;
import com.drarenor.dap.middleware.omc.domain.mail.BorrowNoticeListVO;
import com.drarenor.dap.middleware.omc.domain.mail.BorrowNoticeVO;
import com.drarenor.dap.middleware.omc.domain.order.dto.OrderDetailSimpleDTO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.DeviceExpiringVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ServicerOrderDetailVO;
import com.drarenor.dap.middleware.omc.entity.BnplOrder;
import com.drarenor.dap.middleware.omc.entity.ServicerOrderDetail;
import com.drarenor.dap.middleware.omc.mapper.DeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.service.bnpl.BnplOrderService;
import com.drarenor.dap.middleware.omc.service.business.OrderCloudDeviceService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.preorder.PreOrderService;
import com.drarenor.dap.middleware.omc.support.cache.RedisService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.omc.support.remote.LmcService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.omc.support.remote.OmcService;
import com.drarenor.dap.middleware.omc.support.schedule.ScheduleTaskService;
import com.drarenor.dap.middleware.omc.support.stream.PutawayMessageService;
import com.drarenor.dap.middleware.omc.util.MailUtil;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.support.EnvSupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SqlServerJdbcUtils;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Implements ScheduleTaskService. Every cron expression below has no zone attribute, so Spring
 * evaluates it in the server's default time zone.
 */
@Service
public class ScheduleTaskServiceImpl implements ScheduleTaskService {
    /**
     * Evaluates to 30 × 1000 = 30000, which is 30 seconds when read as milliseconds.
     */
    public static final Integer SLEEP_SECONDS = 1000 * 30;
    public static final String PROFILES_ACTIVE = "test";

    private static final Logger logger = LoggerFactory.getLogger(ScheduleTaskServiceImpl.class);

    /**
     * Formats the "date" value written into operation logs by saveHandleOpLog. DateTimeFormatter
     * is immutable, so one static instance can serve jobs running on different threads.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Supplies the deploy area, the synchronization areas, the SQL Server connection settings and
     * the country used to pick the overdue-bill Excel template.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private MailService mailService;

    @Autowired
    private RedisService redisService;

    @Autowired
    private OrderUpdateMapper orderUpdateMapper;

    @Autowired
    private CacService cacService;

    @Autowired
    private PreOrderService preOrderService;

    @Autowired
    private OrderCloudDeviceService orderCloudDeviceService;

    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private LmcService lmcService;

    @Autowired
    private ServicerOrderDetailCrudService servicerOrderDetailCrudService;

    @Autowired
    private EnvSupport envSupport;

    @Autowired
    private DapHttpService dapHttpService;

    @Autowired
    private OmcService omcService;
    @Autowired
    private PreOrderMapper preOrderMapper;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private DictDataService dictDataService;

    @Autowired
    private DeviceMapper deviceMapper;

    @Autowired
    private BnplOrderCrudService bnplOrderCrudService;

    @Autowired
    private BnplOrderService bnplOrderService;

    @Autowired
    private DMC dmcClient;

    @Autowired
    private IamService iamService;

    @Autowired
    private PutawayMessageService putawayMessageService;

    /**
     * Read only by orderPaymentExpiration, to attach the latest payment to each order before it is
     * mailed.
     */
    @Autowired
    private OrderDetailMapper orderDetailMapper;

    /**
     * 已抛砖订单列表邮件通知
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-01", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 1 * * ?")
    public void configureTasks1() {
        // The mail window is the previous calendar day. A run at 01:00 on day D passes the
        // midnight that starts D-1 and the midnight that starts D.
        try {

            logger.info("执行[发送已抛砖订单列表邮件]定时任务时间: {}",
                    LocalDateTime.now());

            LocalDate endTime = LocalDate.now();
            LocalDate startTime = endTime.minusDays(1);
            mailService.sendTossOverPeriod(startTime.atStartOfDay(), endTime.atStartOfDay());
        } catch (Exception e) {
            logger.error("执行[发送已抛砖订单列表邮件]定时任务失败", e);
        }
    }

    /**
     * 更新未支付订单过期状态(未支付->失效)
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-02", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 1/1 * ?")
    public void configureTasks2() {
        // "0 0 0 1/1 * ?" fires at midnight every day. Both mapper updates share one try, so if
        // the first one throws, the second is skipped for that run.
        try {

            logger.info("执行[更新未支付订单过期状态]定时任务时间: {}",
                    LocalDateTime.now());

            // 更新未支付的已到期订单
            orderUpdateMapper.updateOrderValidByExpireDate();

            // 更新未支付订单的有效状态
            orderUpdateMapper.updateOrderValid();
        } catch (Exception e) {
            logger.error("执行[发送已抛砖订单列表邮件]定时任务失败", e);
        }
    }

    /**
     * 订单支付即将失效通知
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-16", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 5 0 1/1 * ?")
    @Async
    public void orderPaymentExpiration() {
        // The method is marked @Async as well as @Scheduled, and it fires at 00:05 each day, just
        // after the midnight job that invalidates expired unpaid orders.
        try {

            logger.info("执行[订单支付即将失效通知]定时任务时间: {}",
                    LocalDateTime.now());

            // One condition object serves three queries and is changed between them: valid unpaid
            // VACC orders without bills, fetched without paging.
            OrderConditionVO cond = new OrderConditionVO();
            cond.setValid(Boolean.TRUE);
            cond.setOrderStatus(OrderStatusEnum.Unpaid.getValue());
            cond.setPayType("VACC");
            cond.setContainBill(Boolean.FALSE);
            // 支付剩余时间小于3天
            cond.setPayRemainingDays(3);
            cond.setInclude(1);
            cond.removePage();

            // 主计划订单
            cond.setShopping(OrderShoppingEnum.PACK_ORDER.getValue());
            // First query: main-plan orders, selected by the shopping field.
            List<OrderVO> packList = orderQueryService.findOrdersWithoutPolicy(cond);
            // 购物车订单
            cond.setShopping(null);
            cond.setSingleShopping(OrderShoppingEnum.CART_ORDER.getValue());
            List<OrderVO> cartList = orderQueryService.findOrdersWithoutPolicy(cond);
            // 普通订单
            cond.setSingleShopping(OrderShoppingEnum.COMMON_ORDER.getValue());
            List<OrderVO> commonList = orderQueryService.findOrdersWithoutPolicy(cond);

            List<OrderVO> allList = new ArrayList<>();
            allList.addAll(packList);
            allList.addAll(cartList);
            allList.addAll(commonList);

            // If none of the three queries finds an order, the job ends before any payment lookup
            // or mail.
            if (allList.isEmpty()) {
                logger.info("查询[订单支付即将失效通知]订单数量为0，不通知，退出。");
                return;
            }

            // 对接支付信息
            List<Long> orderSids = allList.stream().map(OrderVO::getSid).collect(Collectors.toList());
            // Payments for all collected orders are loaded in one batch. The second argument is
            // passed as null.
            List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(orderSids, null);
            // When an order has several payments, maxBy keeps the one with the highest sid. For
            // example, payments with sid 11 and 15 for order 7 leave only 15. An order with no
            // payment gets null in setPayment.
            Map<Long, PaymentVO> orderPaymentMap = orderPayments.stream().collect(
                    Collectors.toMap(PaymentVO::getOrderSid, Function.identity(), BinaryOperator.maxBy(Comparator.comparingLong(PaymentVO::getSid))));
            allList.forEach(x -> x.setPayment(orderPaymentMap.get(x.getSid())));

            // 基于用户ID分组
            Map<String, List<OrderVO>> userOrderListMap = allList.stream().collect(
                    Collectors.groupingBy(OrderVO::getUserId));

            // Each user receives one mail listing all of that user's orders close to payment
            // expiry.
            for (Map.Entry<String, List<OrderVO>> entry : userOrderListMap.entrySet()) {
                // 发送邮件
                mailService.sendEmail(MailTypeEnum.OMC_ORDER_PAYMENT_EXPIRATION, entry.getValue());
            }
        } catch (Exception e) {
            logger.error("执行[订单支付即将失效通知]定时任务失败", e);
        }
    }

    /**
     * 发送到期商品的开通通知邮件
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-03", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 1/1 * ?")
    public void sendGoodsExpire() {
        try {

            // Today's date is the only input. MailService decides which goods are due to be
            // enabled on it.
            LocalDate searchTime = LocalDate.now();

            // 发送邮件
            mailService.sendGoodsToEnableEmail(searchTime);

        } catch (Exception e) {
            logger.error("执行[发送商品开通通知邮件]定时任务失败", e);
        }
    }

    /**
     * 人工授权一键开通
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-04", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 50 23 * * ?")
    public void manualAuthorization() {
        // Fires at 23:50 each day and delegates all the work to PreOrderService. The two log lines
        // bracket the call so its duration shows up in the logs.
        try {
            logger.info("-->>执行[人工授权开通]定时任务时间: {}",
                    LocalDateTime.now());

            preOrderService.manualAuthorization();

            logger.info("<<--完成[人工授权开通]定时任务时间: {}",
                    LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[人工授权开通]定时任务失败", e);
        }
    }

    /**
     * 发送降U通知至产品经理
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-05", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void sendReduceUEmail() {
        try {

            // 查询所有授权的未关停的授权
            List<AuthorizationResultVO> authorizationResultVOS = cacService.queryAuthorization();

            // An empty result skips the filter and sends no mail at all.
            if (authorizationResultVOS.size() > 0) {

                List<AuthorizationResultVO> authorizationResultVOList = new ArrayList<>();
                authorizationResultVOS.forEach(o -> {
                    // 当前使用人数大于总人数和订阅 && 当前日期小于到期日期
                    if (o.getPaymentType().equals(1)) {

                        // The comparison is strict. For example, 12 users against a total of 10
                        // qualifies, while 10 against 10 does not. The authorization must also
                        // still be unexpired at run time.
                        if (o.getUserCount() > o.getTotalUserCount() && o.getExpiredTime().isAfter(LocalDateTime.now())) {

                            // The selected entry is not added itself; a new AuthorizationResultVO
                            // filled from it by BeanUtils.mergeObject is added instead.
                            AuthorizationResultVO authorizationResultVO = new AuthorizationResultVO();
                            BeanUtils.mergeObject(o, authorizationResultVO);

                            authorizationResultVOList.add(authorizationResultVO);
                        }
                    }

                });
                // 根据产品code分组
                Map<String, List<AuthorizationResultVO>> map = authorizationResultVOList.stream().collect(Collectors.groupingBy(AuthorizationResultVO::getCode));

                // One mail is sent per product code. Its data map holds the code under "code" and
                // that product's over-limit authorizations under "authorizations".
                map.forEach((k, v) -> {
                    Map<String, Object> mailData = new HashMap<>();
                    mailData.put("code", k);
                    mailData.put("authorizations", v);

                    // 发送一个产品下的授权邮件
                    mailService.sendEmailReduceU(mailData);
                });
            }

        } catch (Exception e) {
            logger.error("执行[发送降U通知至产品经理]定时任务失败", e);
        }
    }

    /**
     * 云资源到期通知
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-06", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 30 0 * * ?")
    public void sendCloudDeviceExpireEmail() {
        // Sends the expiry notices first and then runs the batch status update for expired
        // devices. Both steps share one try, so if the notice step throws, the status update does
        // not run that day.
        try {
            logger.info("-->>执行[云资源到期通知]定时任务时间: {}",
                    LocalDateTime.now());
            orderCloudDeviceService.checkExpiredCloudDevice();

            logger.info("<<--完成[云资源到期通知]定时任务时间: {}",
                    LocalDateTime.now());

            //更新当前到期资源的状态
            logger.info("-->>执行[检查云资源到期资源并更新状态]定时任务时间:{}--",
                    LocalDateTime.now());

            orderCloudDeviceMapper.batchExpiredDevices();

            logger.info("-->>完成[检查云资源到期资源并更新状态]定时任务时间:{}--",
                    LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[人工授权开通]定时任务失败", e);
        }
    }

    /**
     * Fires at midnight and delegates to OrderCloudDeviceService. Any exception is logged and the
     * run ends.
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-07", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void sendStopSyncImageEmail() {
        try {
            orderCloudDeviceService.sendStopSyncImageEmail();
        } catch (Exception e) {
            logger.error("执行[微软云资源到期通知]定时任务失败", e);
        }
    }

    /**
     * 办理服务提醒
     */
    @Override
    @Async
    @CacheLock(prefix = "omc-schedule-task-08", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 21 * * ?")
    public void handleServicerOrderDetail() {
        // Marked @Async as well as @Scheduled and fires at 21:00. It reminds people about stalled
        // servicer work orders and, after 14 days, closes them automatically.
        try {
            logger.info("-->>执行[办理服务监管]定时任务时间: {}",
                    LocalDateTime.now());

            // 拿到所有服务状态为0-3的服务商订单

            OrderConditionVO orderCondition = new OrderConditionVO();
            // Selects servicer orders whose service status is 0, 1, 2 or 3. Page 1 with size
            // Integer.MAX_VALUE loads them all in one page, newest first.
            orderCondition.setServicer(Boolean.TRUE);
            orderCondition.setServiceStatusArr(Arrays.asList(0, 1, 2, 3));
            List<OrderVO> orders = orderQueryService.getTenantOrders(orderCondition, 1, Integer.MAX_VALUE, "create_date desc");

            if (CollectionUtils.isEmpty(orders)) {
                return;
            }

            // Collects orders that are waiting for delivery material, keyed by goods code, so a
            // single reminder call can cover all of them after the loop.
            Map<String, List<OrderVO>> orderVOMap = new HashMap<>(16);
            for (OrderVO orderVO : orders) {
                // Only the first order detail is examined. It and its servicer detail are assumed
                // to be non-null.
                OrderDetailVO orderDetailVO = orderVO.getFirstOrderDetail();
                ServicerOrderDetailVO detailVO = orderDetailVO.getServicerOrderDetail();
                if (ServiceStatusEnum.WAITING_CONFIRMED.getValue().equals(detailVO.getServiceStatus())) {
                    // 待客户确认发货后 7 天无反馈，通知顾问审核；
                    // 14 天及以上无反馈，系统自动处理服务工单状态，必要时通知 CAC 关停商品，并记录操作日志、发送邮件。

                    int days = (int) Duration.between(detailVO.getModifyDate().with(LocalTime.MIN), LocalDateTime.now().with(LocalTime.MIN)).toDays();
                    // Days are counted between the two midnights, so the time of day does not
                    // matter. For example, a detail modified on day D at 18:00 and checked on D+7
                    // at 21:00 gives 7. Because of the equality test, the reviewer mail goes out
                    // only on that exact day; if that day's run is missed, the mail is never sent.
                    if (days == 7) {
                        // 通知顾问审核
                        mailService.sendEmailServicerOrderCheck(orderVO.getSid());
                    }

                    // From day 14 on, the work order is closed automatically on each run in which
                    // it is still waiting for confirmation.
                    if (days >= 14) {
                        String reason = I18nCode.CODE_SERVICER_ORDER_OVER_TIME_CONFIRM.getMessage();

                        // 更新服务工单状态
                        ServicerOrderDetail detail = servicerOrderDetailCrudService.findBySid(detailVO.getSid());
                        // The status chosen depends on the category. PACKAGE always becomes
                        // COMPLETED. SERVICE and APP become COMPLETED only if serviceComplete is
                        // TRUE, and SERVICEING otherwise. Other categories keep their status.
                        if (GoodsCategoryEnum.PACKAGE.name().equalsIgnoreCase(orderDetailVO.getCategoryId())) {
                            detail.setServiceStatus(ServiceStatusEnum.COMPLETED.getValue());
                        } else if (GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(orderDetailVO.getCategoryId())
                                || GoodsCategoryEnum.APP.name().equalsIgnoreCase(orderDetailVO.getCategoryId())
                        ) {
                            if (Boolean.TRUE.equals(detail.getServiceComplete())) {
                                detail.setServiceStatus(ServiceStatusEnum.COMPLETED.getValue());
                            } else {
                                detail.setServiceStatus(ServiceStatusEnum.SERVICEING.getValue());
                            }
                        }
                        // The entity is saved before the CAC call, the log and the mail, and those
                        // later steps read its new status.
                        servicerOrderDetailCrudService.update(detail);

                        // CAC is asked to stop the product only for SERVICE orders that have just
                        // become COMPLETED. The request carries the tenant, the order code and the
                        // overtime reason.
                        if (GoodsCategoryEnum.SERVICE.name().equalsIgnoreCase(orderDetailVO.getCategoryId())
                                && ServiceStatusEnum.COMPLETED.getValue().equals(detail.getServiceStatus())
                        ) {
                            // 通知CAC关停商品
                            cacService.updateExpiredDateTime(new ProductTypeVO(orderVO.getTenantId(), orderVO.getOrderCode(), reason));
                        }

                        // 添加操作记录
                        saveHandleOpLog(orderVO, detailVO, reason, detail);

                        // 发送邮件
                        mailService.sendEmailServicerOrderHandleResult(orderVO.getSid(), MailTypeEnum.ISV_ORDER_TENANT_CONFIRMED_EMAIL.name(), reason, Boolean.FALSE);
                    }
                } else if (ServiceStatusEnum.UNDELIVERED.getValue().equals(detailVO.getServiceStatus())
                        || ServiceStatusEnum.REJECTED.getValue().equals(detailVO.getServiceStatus())
                ) {
                    // 未提供发货资料 7 天无反馈，按商品编号收集订单，发邮件提醒。

                    int days = (int) Duration.between(detailVO.getCreateDate().with(LocalTime.MIN), LocalDateTime.now().with(LocalTime.MIN)).toDays();
                    // Days are counted from the creation date. As with the seven-day review mail,
                    // only the day that equals exactly 7 adds the order to the reminder map.
                    if (days == 7) {
                        // computeIfAbsent creates each goods code's list the first time that code
                        // appears, so orders for the same goods end up in one list.
                        orderVOMap.computeIfAbsent(orderVO.getGoodsCode(), key -> new ArrayList<>()).add(orderVO);
                    }
                }
            }

            // 发送邮件
            if (!orderVOMap.isEmpty()) {
                // A single call receives the whole map, with all goods codes and their orders.
                mailService.sendEmailServicerOrderDeliverRemind(orderVOMap);
            }

            logger.info("<<--完成[办理服务监管]定时任务时间: {}",
                    LocalDateTime.now());
        } catch (Exception e) {
            logger.error("执行[办理服务监管]定时任务失败", e);
        }
    }


    /**
     * 同步出货信息
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-09", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 1 * * ?")
    public void synchronousPurchaseDate() {
        try {
            // Runs only when synchronization areas and a deploy area are configured and the deploy
            // area is DevelopDev. DeployAreaEnum.valueOf throws on an unknown name, and the outer
            // catch logs it.
            if (StrUtils.isNotEmpty(envProperties.getSynchronousAreas()) && StrUtils.isNotEmpty(envProperties.getDeployArea())
                    && DeployAreaEnum.DevelopDev.equals(DeployAreaEnum.valueOf(envProperties.getDeployArea()))) {
                // One SQL Server helper is created per run and shared by every area in the loop.
                SqlServerJdbcUtils sqlServerJdbcUtil = SqlServerJdbcUtils.create(envProperties.getSqlServerDbUrl(), envProperties.getSqlServerDbUserName(), envProperties.getSqlServerDbPassword());

                // The setting is a semicolon-separated list of DeployAreaEnum names. For example,
                // "A;B" gives two iterations.
                String[] cloudAreas = envProperties.getSynchronousAreas().split(";");
                for (String area : cloudAreas) {
                    // For each area, a token for tenant 99990000 is taken from that area's IAM
                    // address. Pending shipments are then read from that area's OMC and written to
                    // SQL Server. The inner try lets a failing area be logged while the remaining
                    // areas still run.
                    String uri = envSupport.getLocalUri(CommonCode.OMC, DeployAreaEnum.valueOf(area));
                    try {
                        String userToken = dapHttpService.getUserToken("99990000", envSupport.getLocalUri(CommonCode.IAM, DeployAreaEnum.valueOf(area)));
                        List<PreOrderVO> purchaseVOList = omcService.getSynchronousPurchaseGoods(area, uri, userToken);
                        synchronousPurchaseGoods(purchaseVOList, sqlServerJdbcUtil, uri, userToken);
                    } catch (Exception ex) {
                        logger.error(("同步{}出货信息失败"), uri, ex);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(("同步{}出货信息失败"), e);
        }
    }

    /**
     * Builds two batched SQL scripts, with one LICA row per shipment detail and one LICB row per
     * authorization module. It runs LICA first, then LICB, and then reports the processed
     * pre-order sids back to the cloud OMC as synchronized.
     */
    private void synchronousPurchaseGoods(List<PreOrderVO> purchaseVOList, SqlServerJdbcUtils sqlServerJdbcUtil, String cloudUri, String userToken) {
        try {
            // Dates are written as eight digits: year, month, day.
            DateTimeFormatter sdf = DateTimeFormatter.ofPattern("yyyyMMdd");
            StringBuilder insertLicaSql = new StringBuilder();
            StringBuilder insertLicbSql = new StringBuilder();
            List<Long> purchaseSids = new ArrayList<>();
            for (PreOrderVO purchaseVO : purchaseVOList) {
                // A pre-order without a potential customer id is skipped before its sid is
                // recorded, so it is not reported back as synchronized.
                if (StrUtils.isEmpty(purchaseVO.getPotentialCustomerId())) {
                    logger.error("出货信息{}的潜客代号不能为空", JsonUtils.writeValue(purchaseVO));
                    continue;
                }
                // The remark prefix depends on the shipping type. Any type other than SHIPMENT or
                // OTHER starts from an empty remark.
                String remark = "";
                if (ShippingTypeEnum.SHIPMENT.getValue().equals(purchaseVO.getShippingType())) {
                    remark = "Saas出货-出货";
                } else if (ShippingTypeEnum.OTHER.getValue().equals(purchaseVO.getShippingType())) {
                    remark = "Saas出货-其他";
                }
                for (PreOrderDetailVO purchaseGoodVO : purchaseVO.getDetails()) {
                    // The Redis counter is keyed by potential customer and product code. A missing
                    // or zero value starts at 1; any other value is incremented and stored back
                    // before use, so repeated shipments of the same product get 0001, 0002 and so
                    // on.
                    String redisKey = String.format("omc:tenant:goods:number:%s::%s", purchaseVO.getPotentialCustomerId(), purchaseGoodVO.getGoodsProductCode());
                    Integer sequence = RedisUtils.get(redisKey, Integer.class);
                    if (sequence == null || sequence == 0) {
                        sequence = 1;
                        RedisUtils.set(redisKey, sequence);
                    } else {
                        sequence++;
                        RedisUtils.set(redisKey, sequence);
                    }
                    // The remark variable is reassigned rather than rebuilt from the prefix, so
                    // each detail appends to the previous one. For example, with usage bounds 10
                    // and 20, the first detail gets "Saas出货-出货10U" and the second gets
                    // "Saas出货-出货10U20U".
                    remark = String.format("%s%sU", remark, purchaseGoodVO.getTotalUsageBound());
                    // The values are placed into the SQL text by String.format, and string values
                    // pass through escapeSql first. The Redis sequence is zero-padded to four
                    // digits, so 7 becomes "0007". The effective date fills three columns.
                    String insertSql = String.format("insert into LICA(CA001,CA002,CA003,CA004,CA005,CA006,CA007,CA008,CA009,CA010,CA011,CA012,CA013,CA014,CA015,CA016,CA017,CA018,CA019,CA020,CA021,CA022,CA023,CA024,CA025,CA026,CA027,CA028,CA029,CA030,CA031,CA032,CA033,CA034,CA035,CA036,CA037,CA038,CA039,CA040) " +
                                    "values(N'%s',N'%s',N'%s',N'0',N'1',N'%s',N'%s',N'%s',N'%s',N'%s','07',null,null,null,null,null,null,null,null,null,null,null,null,N'%s',N'%s',null,null,null,null,null,null,null,N'%s',N'%s',null,N'%s',null,null,1,N'%s');",
                            escapeSql(purchaseVO.getPotentialCustomerId()), String.format("%04d", sequence), escapeSql(purchaseGoodVO.getGoodsProductCode()), escapeSql(purchaseGoodVO.getVersion()), escapeSql(purchaseGoodVO.getTotalUsageBound()),
                            sdf.format(purchaseGoodVO.getEffectiveDateTime()), sdf.format(purchaseGoodVO.getEffectiveDateTime()), sdf.format(purchaseGoodVO.getEffectiveDateTime()),
                            escapeSql(purchaseVO.getCustomerId()), escapeSql(purchaseVO.getTenantName()),
                            purchaseVO.getCreateDate() == null ? null : sdf.format(purchaseVO.getCreateDate()),
                            escapeSql(purchaseVO.getCreateById()), escapeSql(purchaseVO.getSourceBillCode()), escapeSql(remark));
                    insertLicaSql.append(insertSql);
                    logger.info(String.format("LICA同步,%s", insertSql));
                    // Module numbering restarts at 1 for each detail, and CB002 is always "0001",
                    // whatever the LICA sequence was.
                    int sequenceNumber = 1;
                    for (AuthorizationModuleVO module : purchaseGoodVO.getModules()) {
                        // CB008 is written without quotes because sqlNumber returns either a plain
                        // decimal or the word null.
                        insertSql = String.format("insert into LICB(CB001,CB002,CB003,CB004,CB005,CB006,CB007,CB008) values(N'%s',N'%s',N'%s',N'%s',N'%s',N'%s',null,%s);",
                                escapeSql(purchaseVO.getPotentialCustomerId()), "0001", sequenceNumber, escapeSql(module.getId()), escapeSql(module.getName()), escapeSql(purchaseGoodVO.getGoodsProductCode()), sqlNumber(purchaseGoodVO.getTotalUsageBound()));
                        insertLicbSql.append(insertSql);
                        sequenceNumber++;
                        logger.info(String.format("LICB同步,%s", insertSql));
                    }
                }
                // The sid is recorded only after all of its details and modules have been added to
                // the scripts.
                purchaseSids.add(purchaseVO.getSid());
            }

            // Nothing is executed unless at least one LICA row was built. LICA runs before LICB,
            // and each script goes out as one statement string with no parameters.
            if (insertLicaSql.length() > 0) {
                try {
                    sqlServerJdbcUtil.updateByPreparedStatement(insertLicaSql.toString(), null);
                    sqlServerJdbcUtil.updateByPreparedStatement(insertLicbSql.toString(), null);
                } catch (Exception ex) {
                    logger.error(String.format("同步失败,出货主键：{%s}，LICA语句：{%s},LICB:{%s},",
                            purchaseSids.stream().map(Object::toString).collect(Collectors.joining(", ")), insertLicaSql, insertLicbSql), ex);
                }

                if (purchaseSids.size() > 0) {
                    omcService.batchUpdateSynchronousState(cloudUri, userToken, purchaseSids);
                }

            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(Object value) {
        // Doubles every single quote so the value can sit inside an N'…' literal. For example,
        // O'Neil becomes O''Neil. A null value gives null.
        return value == null ? null : value.toString().replace("'", "''");
    }

    // 将数值转换为 SQL 数值字面量
    private static String sqlNumber(Object value) {
        // A null value gives the unquoted word null. Otherwise the trimmed text is parsed as a
        // BigDecimal and printed without an exponent, so "1E+3" becomes "1000". Text that is not
        // numeric throws NumberFormatException, and the catch in synchronousPurchaseGoods then
        // drops the whole batch.
        return value == null ? "null" : new BigDecimal(value.toString().trim()).toPlainString();
    }

    /**
     * Builds a change-log entry for an automatically closed servicer work order. It records the
     * old status with empty values against the new status, the time, the reason and the
     * attachments, and sends it to the log service as an "ISV" comparison keyed by the order sid.
     */
    private void saveHandleOpLog(OrderVO orderVO, ServicerOrderDetailVO detailVO, String reason, ServicerOrderDetail detail) {
        String fieldName = "fieldName";
        String displayName = "displayName";

        ModifiedInfoDTO dto = new ModifiedInfoDTO();
        dto.setActionId("openDeliver");
        dto.setEditPlace("console");
        dto.setEditUserId("admin");
        dto.setEditUserName("admin");
        dto.setTenantId(orderVO.getTenantId());
        dto.setTenantName(orderVO.getTenantName());
        // Three fields are declared for display: date, serviceStatus and fileList. remark appears
        // in both JSON maps but is not among the displayed fields.
        List<Map<String, String>> logFieldList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put(fieldName, "date");
        map.put(displayName, "date");
        logFieldList.add(map);
        map = new HashMap<>();
        map.put(fieldName, "serviceStatus");
        map.put(displayName, "serviceStatus");
        logFieldList.add(map);
        map = new HashMap<>();
        map.put(fieldName, "fileList");
        map.put(displayName, "fileList");
        logFieldList.add(map);
        dto.setLogFieldList(logFieldList);

        Map<String, Object> originJson = new HashMap<>();
        originJson.put("date", "");
        // The old status comes from the view loaded before the update. The new status is read from
        // the saved entity.
        originJson.put("serviceStatus", detailVO.getServiceStatus());
        originJson.put("remark", "");
        originJson.put("fileList", "");

        dto.setOriginJson(originJson);

        Map<String, Object> modifyJson = new HashMap<>();
        modifyJson.put("date", dateTimeFormatter.format(LocalDateTime.now()));
        modifyJson.put("serviceStatus", detail.getServiceStatus());
        modifyJson.put("remark", reason);
        modifyJson.put("fileList", detail.getAttachments());

        dto.setModifyJson(modifyJson);

        dto.setPrimaryKey(orderVO.getSid() + "");
        dto.setPrimaryKeyList(Collections.emptyList());
        dto.setRemark(reason);
        dto.setSource("omc");
        dto.setTableName("servicerOrderDetail");

        lmcService.dataComparison(dto, null, orderVO.getTenantId(), "ISV");
    }

    /**
     * 借用到期通知
     */
    @Override
    @CacheLock(prefix = "omc-schedule-task-10", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 1 * * ?")
    public void sendBorrowMail() {
        // This job has no try/catch, so an exception from any query or mail ends the run and
        // reaches the scheduler.
        logger.info("sendBorrowMail start");
        PreOrderDTO condition = new PreOrderDTO();
        // 借用过期日期前7，3，2，1天发送
        final HashSet<Integer> sendDaysBefore = new HashSet<Integer>(Arrays.asList(1, 2, 3, 7));
        // 1-7
        condition.setExpiredDateTimeStartDate(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(0, 0, 0)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        condition.setExpiredDateTimeEndDate(LocalDateTime.of(LocalDate.now().plusDays(7), LocalTime.of(23, 59, 59)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        condition.setShipmentScenarios(Collections.singletonList(ShipmentScenarioEnum.BORROWING.getValue()));
        List<PreOrderVO> borrows = preOrderMapper.getPreOrdersNoDataPolicy(condition);
        // Pre-orders that carry a bundle code are dropped before any notice is built.
        borrows.removeIf(a -> StringUtils.hasLength(a.getBundleCode()));

        if (borrows.isEmpty()) {
            logger.info("sendBorrowMail end,没有需要发送的");
            return;
        }

        List<BorrowNoticeListVO> raw = new ArrayList<>();
        for (PreOrderVO borrow : borrows) {
            // Each borrow is reloaded with its details, which costs one query per pre-order. Only
            // the first detail is used.
            PreOrderVO vo = preOrderService.findPreOrderAndDtlBySid(borrow.getSid());
            PreOrderDetailVO detail = vo.getFirstOrderDetail();
            // until() counts whole 24-hour periods from now and truncates. For example, expiry at
            // 00:00 three days ahead, checked at 01:00 today, is 2 days 23 hours, so it counts as
            // 2.
            int expireDays = (int) LocalDateTime.now().until(detail.getExpiredDateTime(), ChronoUnit.DAYS);

            // The pending check runs for every borrow, even one that the day filter will skip.
            boolean hasPending = hasPendingPreOrder(vo);

            boolean skipToday = !sendDaysBefore.contains(expireDays);
            boolean shouldNotSend = skipToday || hasPending;
            if (shouldNotSend) {
                logger.info("单号：{}，不应发送，skipToday:{},hasPending:{}", borrow.getOrderCode(), skipToday, hasPending);
                continue;
            }

            // 组装邮件数据
            BorrowNoticeListVO element = new BorrowNoticeListVO();
            String goodsCode = detail.getGoodsCode();
            element.setExpireDays(expireDays);
            // 给租借者发
            element.setTenantId(borrow.getTenantId());
            element.setTenantName(borrow.getTenantName());
            element.setGoodsCode(goodsCode);
            element.setGoodsName(detail.getGoodsName());
            // If no goods matches the code, the payment type name stays null instead of causing an
            // error.
            element.setPaymentTypeName(Optional.ofNullable(goodsMapper.findGoodsByCode(goodsCode)).map(Goods::getPaymentTypeName).orElse(null));
            element.setEffectiveDate(detail.getEffectiveDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            element.setExpireDate(detail.getExpiredDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            element.setOperatorMail(borrow.getOperatorMail());
            raw.add(element);
        }

        // 按照操作者分组
        for (List<BorrowNoticeListVO> groupByMail : raw.stream().filter(a -> StringUtils.hasLength(a.getOperatorMail())).collect(Collectors.groupingBy(BorrowNoticeListVO::getOperatorMail)).values()) {
            groupByExpireDays(groupByMail).forEach(a -> {
                mailService.sendBorrowNotice(a, MailTypeEnum.OMC_BORROW_NOTICE_INTERNAL.name());
            });
        }

        // 按照租借租户分组
        for (List<BorrowNoticeListVO> groupByTenant : raw.stream().collect(Collectors.groupingBy(BorrowNoticeListVO::getTenantId)).values()) {
            groupByExpireDays(groupByTenant).forEach(a -> {
                mailService.sendBorrowNotice(a, MailTypeEnum.OMC_BORROW_NOTICE_TENANT.name());
            });
        }
        logger.info("sendBorrowMail end");
    }

    /**
     * Looks for not-yet-opened pre-orders of the same tenant and goods from the borrow's expiry
     * onward. The expiry is formatted to the minute, and the method returns true if any exist.
     */
    private boolean hasPendingPreOrder(PreOrderVO borrow) {
        // 判断这个借用商品，借用结束时还没有开通中的单子（即：尚未开通借用商品，仍能使用到商品，用户无感知，不需要通知）
        PreOrderDetailVO detail = borrow.getFirstOrderDetail();
        PreOrderDTO condition = new PreOrderDTO();
        condition.setTenantId(borrow.getTenantId());
        condition.setGoodsSid(detail.getGoodsSid());
        condition.setAuthorization(PreOrderDetailAuthorizationEnum.NOT_OPENED.getValue());
        condition.setExpiredDateTimeStartDate(DateUtil.format(detail.getExpiredDateTime(), "yyyy-MM-dd HH:mm"));
        List<PreOrderVO> waiting = preOrderMapper.getPreOrdersNoDataPolicy(condition);
        return !CollectionUtils.isEmpty(waiting);
    }

    /**
     * Splits one group into one mail object per expiry-day count. groupingBy never creates an
     * empty list, so get(0) always finds an element.
     */
    private List<BorrowNoticeVO> groupByExpireDays(List<BorrowNoticeListVO> notices) {
        List<BorrowNoticeVO> result = new ArrayList<>();
        Map<Integer, List<BorrowNoticeListVO>> byExpireDays = notices.stream().collect(Collectors.groupingBy(BorrowNoticeListVO::getExpireDays));
        for (Map.Entry<Integer, List<BorrowNoticeListVO>> entry : byExpireDays.entrySet()) {
            BorrowNoticeVO emailVO = new BorrowNoticeVO();
            // Tenant and email come from the first element of each sub-group. Under operator
            // grouping, the tenant is therefore the first listed tenant's; under tenant grouping,
            // the email is the first listed operator's.
            BorrowNoticeListVO first = entry.getValue().get(0);
            emailVO.setExpireDays(entry.getKey());
            emailVO.setTenantId(first.getTenantId());
            emailVO.setTenantName(first.getTenantName());
            emailVO.setEmail(first.getOperatorMail());
            emailVO.setList(entry.getValue());
            result.add(emailVO);
        }
        return result;
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-11", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 * * ?")
    public void cloudDeviceExpire() {
        // Runs at midnight without a try/catch. The goods to check are the keys of the dictionary
        // "cloudDeviceExpireExpireGoods", and an empty dictionary ends the run.
        logger.info("cloudDeviceExpire start");
        DictDataDTO dictCondition = new DictDataDTO();
        dictCondition.setDictId("cloudDeviceExpireExpireGoods");
        List<DictData> dictData = dictDataService.selectDictDataList(dictCondition);
        List<String> goodsIds = dictData.stream().map(DictData::getDictKey).collect(Collectors.toList());
        if (goodsIds.isEmpty()) {
            logger.info("cloudDeviceExpire no goods");
            return;
        }
        // The same timestamp, exactly one day before now, is passed as both the start and the
        // expire date.
        LocalDateTime expireDay = LocalDateTime.now().minusDays(1);
        String expireDayStr = DateUtil.format(expireDay, "yyyy-MM-dd HH:mm:ss");
        CloudDeviceConditionVO condition = new CloudDeviceConditionVO();
        condition.setExpireDeviceGoodsCode(goodsIds);
        condition.setStartDate(expireDayStr);
        condition.setExpireDate(expireDayStr);
        // The query asks for page 1 with size 999 and passes null for the last argument.
        List<OrderCloudDeviceVO> deviceClouds = orderCloudDeviceMapper.getDeviceClouds(condition, 1, 999, null);
        mailService.sendCloudDeviceExpireEmails(deviceClouds);
        logger.info("cloudDeviceExpire end");
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-12", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 30 0 * * ?")
    public void sendDeviceExpireEmail() {
        // Fires at 00:30. It mails both admins and tenants about expiring devices, grouped by days
        // left, with one row per tenant and goods.
        try {
            // 获取需要发送通知的资源
            List<DeviceExpiringVO> devices = deviceMapper.findExpiringDevices();

            // 筛选出今天需要发送的资源
            devices.removeIf(a -> !MailUtil.shouldSendToday(a.getExpiredDays(), a.getNotificationCycle()));

            if (devices.isEmpty()) {
                logger.info("没有即将到期的资源");
                return;
            }

            List<String> tenantIds = devices.stream().map(DeviceExpiringVO::getTenantId).distinct().collect(Collectors.toList());

            List<CommonVO> tenantSimples = iamService.getTenantSimples(tenantIds);

            // Tenants without a default language are left out of the map, so their mails later run
            // with a null language. toMap throws if two entries share a tenant id.
            Map<String, String> tenantLanguageMap = tenantSimples.stream().filter(a -> StringUtils.hasLength(a.getDefaultLanguage())).collect(Collectors.toMap(CommonVO::getId, CommonVO::getDefaultLanguage));

            List<DeviceExpiringVO> deviceTotal = deviceMapper.findTenantDeviceTotal(tenantIds);
            // The key is the tenant id directly followed by the goods code. If a key repeats, the
            // first total is kept.
            Map<String, Integer> totalMap = deviceTotal.stream().collect(Collectors.toMap(a -> a.getTenantId() + a.getGoodsCode(), DeviceExpiringVO::getTotalCount, (k1, k2) -> k1));

            // Every device starts with an expired count of 1, so the merge below turns the count
            // into the number of devices.
            devices.forEach(a -> {
                a.setTotalCount(totalMap.get(a.getTenantId() + a.getGoodsCode()));
                a.setExpiredCount(1);
            });

            // 按到期天数分组发送邮件
            Map<Integer, List<DeviceExpiringVO>> byExpireDays = devices.stream().collect(Collectors.groupingBy(DeviceExpiringVO::getExpiredDays));
            for (Map.Entry<Integer, List<DeviceExpiringVO>> entry : byExpireDays.entrySet()) {

                // 按照租户、商品合并数据
                List<DeviceExpiringVO> mergedEntry = new ArrayList<>(entry.getValue().stream().collect(Collectors.toMap(g -> Arrays.asList(g.getTenantId(), g.getGoodsCode()), g -> g, (g1, g2) -> {
                    g1.setExpiredCount(g1.getExpiredCount() + g2.getExpiredCount());
                    return g1;
                })).values());

                Integer expireDays = entry.getKey();

                // The whole admin-email string is the grouping key. Entries with no admin email
                // get no admin mail but still reach the tenant mail below.
                Map<String, List<DeviceExpiringVO>> byAdmin = mergedEntry.stream().filter(a -> StringUtils.hasLength(a.getAdminEmails())).collect(Collectors.groupingBy(DeviceExpiringVO::getAdminEmails));
                byAdmin.values().forEach(a -> {
                    // 发送邮件给pm
                    mailService.sendDeviceExpireEmailsPM(expireDays, a);
                });

                Map<String, List<DeviceExpiringVO>> byTenant = mergedEntry.stream().collect(Collectors.groupingBy(DeviceExpiringVO::getTenantId));
                // Each tenant's mail is rendered under that tenant's language, looked up by the
                // first entry's tenant id.
                byTenant.values().forEach(a -> {
                    String language = tenantLanguageMap.get(a.get(0).getTenantId());
                    putawayMessageService.invokeWithLocale(language, () -> {
                        // 发送邮件给租户
                        mailService.sendDeviceExpireEmails(expireDays, a);
                    });
                });
            }

        } catch (Exception e) {
            logger.error("执行[人工授权开通]定时任务失败", e);
        }
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-13", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 5 * * ?")
    public void generateBillOrder() {
        // Selects BNPL orders that are ACTIVE or APPLY_TERMINATION and whose next bill date is
        // today, running at 05:00.
        List<BnplOrder> bnplOrders = bnplOrderCrudService.findByStatusInAndNextBillDate(Arrays.asList(BnplOrderStatusEnum.ACTIVE.getCode(), BnplOrderStatusEnum.APPLY_TERMINATION.getCode()), LocalDate.now());
        for (BnplOrder bnplOrder : bnplOrders) {
            // The per-order try lets one failed bill be logged with its BNPL code while the
            // remaining orders still get their bills.
            try {
                bnplOrderService.generateBillOrder(bnplOrder.getSid());
            } catch (Exception e) {
                logger.error("[{}]账单生成失败", bnplOrder.getBnplCode(), e);
            }

        }
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-14", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 0 10 * ?")
    public void overdueBillNotification() {
        // Fires at midnight on the 10th of each month. It selects bill orders that are Unpaid or
        // WaitPay.
        List<OrderDetailSimpleDTO> orders = orderQueryService.listOrderDetailSimpleByCondition(OrderTypeEnum.BILL.getValue(),
                Arrays.asList(OrderStatusEnum.Unpaid.getValue(), OrderStatusEnum.WaitPay.getValue()));
        if (CollectionUtils.isEmpty(orders)) {
            return;
        }
        // Only pack orders whose category is "pack" are kept, plus common orders that have no cart
        // code.
        List<OrderDetailSimpleDTO> unPaidPackOrderList = orders.stream().filter(x ->
                Objects.equals(x.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue()) && Objects.equals(x.getCategoryId(), "pack")
        ).collect(Collectors.toList());

        List<OrderDetailSimpleDTO> unPaidCommonOrderList = orders.stream()
                .filter(x -> Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())
                        && !StringUtils.hasLength(x.getCartCode())).collect(Collectors.toList());

        List<OrderDetailSimpleDTO> unPaidOrderList = Stream.concat(unPaidPackOrderList.stream(), unPaidCommonOrderList.stream())
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(unPaidOrderList)) {
            return;
        }

        DictDataDTO dictDataDTO = new DictDataDTO();
        dictDataDTO.setDictKey("billNotice");
        dictDataDTO.setDictId("billNotice");
        DictData dictData = dictDataService.selectDictData(dictDataDTO);
        if (!Objects.isNull(dictData) && StringUtils.hasLength(dictData.getDictValue())) {
            // The dictionary value is the threshold in days. A non-numeric value throws
            // NumberFormatException, and this job has no outer catch.
            int threshold = Integer.parseInt(dictData.getDictValue());
            List<BillOverdueDTO> billOverdueDTOList = new ArrayList<>();
            for (OrderDetailSimpleDTO orderDetailSimpleDTO : unPaidOrderList) {
                if (orderDetailSimpleDTO.getCreateDate() != null) {
                    // Days are counted as whole days from creation until now. For example, with a
                    // threshold of 30, an order created 31 days and 2 hours ago gives 31 and is
                    // included.
                    long daysToExpire = ChronoUnit.DAYS.between(orderDetailSimpleDTO.getCreateDate(), LocalDateTime.now());
                    if (daysToExpire >= threshold) {
                        BillOverdueDTO billOverdueDTO = new  BillOverdueDTO();
                        billOverdueDTO.setOrderCode(orderDetailSimpleDTO.getOrderCode());
                        billOverdueDTO.setTenantName(orderDetailSimpleDTO.getTenantName());
                        billOverdueDTO.setTenantId(orderDetailSimpleDTO.getTenantId());
                        billOverdueDTO.setGoodsCode(orderDetailSimpleDTO.getGoodsCode());
                        billOverdueDTO.setGoodsName(orderDetailSimpleDTO.getGoodsName());
                        billOverdueDTO.setStrategyName(orderDetailSimpleDTO.getStrategyName());
                        billOverdueDTO.setBillDate(DateUtil.format(orderDetailSimpleDTO.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
                        billOverdueDTO.setPayPrice(orderDetailSimpleDTO.getPayPrice().toString());
                        billOverdueDTO.setOverdueDays(String.valueOf(daysToExpire));
                        billOverdueDTOList.add(billOverdueDTO);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(billOverdueDTOList)) {
                // Sorted by overdue days, largest first. The days are kept as strings and parsed
                // back for each comparison.
                billOverdueDTOList = billOverdueDTOList.stream()
                        .sorted((b1, b2) -> Integer.compare(Integer.parseInt(b2.getOverdueDays()), Integer.parseInt(b1.getOverdueDays())))
                        .collect(Collectors.toList());
                BillOverdueNoticeDTO billOverdueNoticeDTO = new BillOverdueNoticeDTO();
                try {
                    DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                    String localTime = df.format(LocalDateTime.now());
                    String fileName = "bill_overdue_" + localTime + ".xlsx";
                    // The file name is relative, so the workbook is created in the process's
                    // working directory.
                    File file = new File(fileName);

                    InputStream inputStream;
                    // TRADITIONAL_CHINESE has the country code "TW", so a TW country selects the
                    // TW template and any other country selects the CN template. Letter case is
                    // ignored because the country is upper-cased.
                    if (!Locale.TRADITIONAL_CHINESE.getCountry().equals(envProperties.getCountry().toUpperCase())) {
                        inputStream = new DefaultResourceLoader()
                                .getResource("classpath:/static/templates/bill_overdue_export_template_CN.xlsx")
                                .getInputStream();
                    } else {
                        inputStream = new DefaultResourceLoader()
                                .getResource("classpath:/static/templates/bill_overdue_export_template_TW.xlsx")
                                .getInputStream();
                    }

                    // Writes the sorted rows into the first sheet of the chosen template.
                    ExcelWriter excelWriter = EasyExcel.write(file)
                            .withTemplate(inputStream)
                            .build();
                    WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                    excelWriter.write(billOverdueDTOList, writeSheet);
                    // 千万别忘记finish 会帮忙关闭流
                    excelWriter.finish();

                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileName(file.getName());
                    fileInfo.setDisplayName(file.getName());
                    fileInfo.setExtension("xlsx");
                    fileInfo.setTenantId("99990000");
                    // The workbook is uploaded under tenant 99990000 and shared until seven days
                    // from now. The share URL is stored in the shareFileId field.
                    String dmcFileId = dmcClient.upload(file, fileInfo).getId();

                    LocalDateTime currentDateTime = LocalDateTime.now();
                    LocalDateTime newDateTime = currentDateTime.plusDays(7);
                    String shareFileId = dmcClient.share(dmcFileId, newDateTime).getUrl();
                    billOverdueNoticeDTO.setShareFileId(shareFileId);

                } catch (Exception e) {
                    logger.error("逾期未支付账单数据上传dmc异常", e);
                }

                // The mail body lists at most the 20 rows with the most overdue days, together
                // with the threshold.
                List<BillOverdueDTO> top20BillOverdue = billOverdueDTOList.stream()
                        .sorted((b1, b2) -> Integer.compare(Integer.parseInt(b2.getOverdueDays()), Integer.parseInt(b1.getOverdueDays())))
                        .limit(20)
                        .collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(top20BillOverdue)) {
                    billOverdueNoticeDTO.setBillOverdueList(top20BillOverdue);
                    billOverdueNoticeDTO.setThreshold(threshold);
                    mailService.sendOverdueBill(billOverdueNoticeDTO);
                }
            }
        }
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-15", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 0 10 * * 1")
    public void sendCloudDeviceExpire() {
        // "0 0 10 * * 1" fires at 10:00 every Monday. It mails about every expired device that is
        // not disabled, fetched without paging.
        CloudDeviceConditionVO condition = new CloudDeviceConditionVO();
        condition.setState(CloudDeviceStateEnum.EXPIRED.getValue());
        condition.setDisabled(false);
        List<OrderCloudDeviceVO> orderCloudDeviceVOS = orderCloudDeviceMapper.getDeviceClouds(condition);
        // Custom attributes are filled in before the mail is built, so the notice can include
        // them.
        orderCloudDeviceService.populateCustomAttributes(orderCloudDeviceVOS);
        mailService.sendCloudDeviceTerminateNotice(orderCloudDeviceVOS);
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-17", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 20 0 * * ?")
    public void sendUnTossOrderNotification() {
        // Runs at 00:20 and only when the deploy area counts as production; in any other area
        // nothing is queried or sent.
        if (DeployAreaEnum.isProd(envProperties.getDeployArea())) {
            List<OrderDetailResult> orderDetails = orderQueryService.getUnTossOrders();
            mailService.sendUnTossOrderNotification(orderDetails);
        }
    }

    @Override
    @CacheLock(prefix = "omc-schedule-task-18", expired = 30, autoDelete = false)
    @Scheduled(cron = "0 20 0 * * ?")
    public void sendTossFailedOrderNotification() {
        // Same production-only check as the un-tossed order job at the same time of day, but it
        // mails orders whose toss failed.
        if (DeployAreaEnum.isProd(envProperties.getDeployArea())) {
            List<OrderDetailResult> orderDetails = orderQueryService.getTossFailedOrders();
            mailService.sendTossFailedOrderNotification(orderDetails);
        }
    }
}
