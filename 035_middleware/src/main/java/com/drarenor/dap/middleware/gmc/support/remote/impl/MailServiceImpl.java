/*
 * Runs scheduled and on-demand notification jobs for goods. These cover reminders for purchases
 * nearing expiry, monthly digests for goods administrators, expired-coupon notices, counsel mails
 * and their overdue reminders, and payment-type change notices. Each public job reads rows from
 * mappers, repositories and the remote CacService and IamService, then filters and groups them in
 * memory. It hands the finished payloads to PutawayMessageService for delivery. The class keeps no
 * mutable state between calls; the static reminder-day lists read by get are constant. Besides
 * sending, the two counsel jobs write back whether their send succeeded.
 */
package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.dict.constant.enums.DictEnum;
import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCounselStatusEnum;
import com.drarenor.dap.middleware.gmc.constant.enums.NoticeTypeEnum;
import com.drarenor.dap.middleware.gmc.domain.CommonVO;
import com.drarenor.dap.middleware.gmc.domain.EnvProperties;
import com.drarenor.dap.middleware.gmc.domain.coupon.ExpiredCouponVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselDTO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselResultVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselTypeVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchGoodsCounselVO;
import com.drarenor.dap.middleware.gmc.domain.goods.SearchParamVO;
import com.drarenor.dap.middleware.gmc.domain.remote.AppExpireNotifyUser;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsCounselEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsCounselOverdueVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireEmailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.GoodsExpireVO;
import com.drarenor.dap.middleware.gmc.domain.remote.Order;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderDTO;
import com.drarenor.dap.middleware.gmc.domain.remote.PreOrderVO;
import com.drarenor.dap.middleware.gmc.domain.remote.PurchaseDetailVO;
import com.drarenor.dap.middleware.gmc.domain.remote.ShoppingCartOrderVO;
import com.drarenor.dap.middleware.gmc.domain.remote.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.gmc.domain.remote.UserVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsCounsel;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsCounselTypeMapper;
import com.drarenor.dap.middleware.gmc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.gmc.mapper.InstallmentOrderMapper;
import com.drarenor.dap.middleware.gmc.mapper.MailDataMapper;
import com.drarenor.dap.middleware.gmc.mapper.MyCouponMapper;
import com.drarenor.dap.middleware.gmc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.gmc.mapper.OrderMapper;
import com.drarenor.dap.middleware.gmc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.gmc.repository.GoodsRepository;
import com.drarenor.dap.middleware.gmc.repository.SellingStrategyRepository;
import com.drarenor.dap.middleware.gmc.service.goods.GoodsCrudService;
import com.drarenor.dap.middleware.gmc.service.goods.SellingStrategyCrudService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselCrudService;
import com.drarenor.dap.middleware.gmc.service.goodscounsel.GoodsCounselQueryService;
import com.drarenor.dap.middleware.gmc.support.remote.CacService;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.gmc.support.remote.MailService;
import com.drarenor.dap.middleware.gmc.support.stream.PutawayMessageService;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class MailServiceImpl implements MailService {

    private static final Logger logger = LoggerFactory.getLogger(MailServiceImpl.class);

    /**
     * Days before expiry on which notification cycle 1 fires; get compares the whole-day
     * difference from getDaysDiff against these, so a cycle-1 purchase is reminded 30, 7, 3, 2 and
     * 1 day(s) ahead.
     */
    private static List<Long> numbers = Arrays.asList(1L, 2L, 3L, 7L, 30L);

    /**
     * Reminder days for notification cycle 4; its largest entry, 60, is why sendGoodsExpire
     * queries 61 days ahead.
     */
    private static List<Long> numbers4TypeFour = Arrays.asList(1L, 3L, 7L, 45L, 60L);

    /**
     * Collaborators are field-injected by Spring; messageService performs every outbound
     * notification in this class, while cacService and iamService supply purchase, tenant and user
     * data.
     */
    @Autowired
    PutawayMessageService messageService;
    @Autowired
    CacService cacService;
    @Autowired
    GoodsMapper goodsMapper;
    @Autowired
    SellingStrategyRepository sellingStrategyRepository;
    @Autowired
    GoodsRepository goodsRepository;
    @Autowired
    MyCouponMapper myCouponMapper;
    @Autowired
    IamService iamService;
    @Autowired
    GoodsCrudService goodsCrudService;
    @Autowired
    SellingStrategyCrudService sellingStrategyCrudService;
    @Autowired
    GoodsCounselCrudService goodsCounselCrudService;
    @Autowired
    private MailDataMapper mailDataMapper;
    @Autowired
    private PreOrderMapper preOrderMapper;
    @Autowired
    private OrderMapper orderMapper;
    @Autowired
    private OrderDetailMapper orderDetailMapper;
    @Autowired
    private DictDataService dictDataService;
    @Autowired
    private InstallmentOrderMapper installmentOrderMapper;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private GoodsCounselTypeMapper goodsCounselTypeMapper;
    @Autowired
    private GoodsCounselQueryService goodsCounselQueryService;
    @Autowired
    private GoodsCounselMapper goodsCounselMapper;

    /**
     * Counts whole calendar days from today to the date part of dateTime, so the hour is ignored:
     * an expiry two calendar days ahead returns 2 whether it falls just after midnight or late in
     * the evening. A date already past gives a negative number, which matches no reminder day.
     */
    private static Long getDaysDiff(LocalDateTime dateTime) {
        LocalDate date = LocalDate.of(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth());
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    /**
     * Decides whether a purchase expiring in the given number of days is due under its
     * notification cycle: cycle 1 checks numbers, cycle 4 checks numbers4TypeFour, cycle 2 fires
     * only at exactly 3 days, and null or any other cycle never fires. Example: 7 days with cycle
     * 1 is true, 7 days with cycle 2 is false.
     */
    private static boolean get(Long expired, Integer type) {
        boolean bool = false;
        if (type == null) {
            return false;
        } else if (1 == type) {
            bool = numbers.contains(expired);
        } else if (2 == type) {
            bool = 3L == expired;
        } else if (4 == type) {
            bool = numbers4TypeFour.contains(expired);
        }
        return bool;
    }

    /**
     * Moves the passed calendar, in place, to day 1 of its current month and returns that instant
     * with the calendar's time of day kept; because the argument is mutated, callers here pass a
     * fresh Calendar from getDate each time.
     */
    public static Date getFirstMonthDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Sends expiry reminders for app purchases. It collects purchases expiring within 61 days and
     * drops bundled ones, ones whose expireNotice is "Y" and ones with a matching pre-order. It
     * keeps those whose days-to-expiry hits a reminder day of their cycle. Then it mails goods
     * administrators, tenant recipients and per-user subscribers. Tenant messages are built per
     * tenant and per exact expiry time, with period goods under their own notice type.
     */
    @Override
    public void sendGoodsExpire() {
        //找到即将过期的商品
        LocalDateTime now = LocalDateTime.now();
        // The window reaches 61 days ahead because the largest reminder day (type 4) is 60, and
        // the end date string has no time part.
        LocalDateTime nowAfterThirty = LocalDateTime.now().plusDays(61);
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String beginTime = dtf.format(now);
        String endTime = dtf.format(nowAfterThirty);
        // The category-aware overload limits the remote query to the categories returned by
        // GoodsCategoryEnum.apps(); both bounds are plain yyyy-MM-dd dates.
        List<PurchaseDetailVO> purchaseGoods = cacService.getPurchaseDetailVOs(GoodsCategoryEnum.apps(), beginTime, endTime);
        // Purchases carrying a bundle code are removed here, so bundled items get none of these
        // per-goods reminders.
        purchaseGoods.removeIf(a -> StringUtils.hasLength(a.getBundleCode()));
        purchaseGoods = filterByExpireNotice(purchaseGoods);
        List<Long> strategySids = purchaseGoods.stream().map(PurchaseDetailVO::getStrategySid).collect(Collectors.toList());
        // The result is keyed by strategySid next; Collectors.toMap throws IllegalStateException
        // if two rows share a strategySid, which would end the whole job.
        List<GoodsExpireVO> goods = goodsMapper.findGoodsAndStrategy(strategySids);
        Map<Long, GoodsExpireVO> goodsMap = goods.stream().collect(Collectors.toMap(GoodsExpireVO::getStrategySid, Function.identity()));
        List<GoodsExpireVO> purchaseExpires = new ArrayList<>();
        for (PurchaseDetailVO purchase : purchaseGoods) {
            // The pre-order lookup is scoped to this tenant and goods code, with authorization
            // false and the purchase's own expiry as expiredDateStart; any row returned skips the
            // purchase, so none of the three kinds of notice is sent for it.
            PreOrderDTO preOrderDTO = new PreOrderDTO();
            preOrderDTO.setTenantId(purchase.getTenantId());
            preOrderDTO.setGoodsCode(purchase.getGoodsCode());
            preOrderDTO.setAuthorization(false);
            preOrderDTO.setExpiredDateStart(purchase.getExpiredTime());
            List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(preOrderDTO);
            if (!CollectionUtils.isEmpty(preOrders)) {
                continue;
            }
            GoodsExpireVO purchaseExpire = new GoodsExpireVO();
            // A purchase whose strategy is absent from goodsMap gets no reminder; it is only
            // reported on standard output.
            GoodsExpireVO goodsBase = goodsMap.get(purchase.getStrategySid());
            if (null != goodsBase) {
                purchaseExpire.setTenantId(purchase.getTenantId());
                purchaseExpire.setTenantName(purchase.getTenantName());
                purchaseExpire.setCode(goodsBase.getCode());
                purchaseExpire.setGoodsName(goodsBase.getGoodsName());
                purchaseExpire.setStrategySid(goodsBase.getStrategySid());
                purchaseExpire.setStrategyName(goodsBase.getStrategyName());
                //过期天数
                purchaseExpire.setExpired(getDaysDiff(purchase.getExpiredTime()));
                purchaseExpire.setExpiredTime(purchase.getExpiredTime());
                purchaseExpire.setNotificationCycle(goodsBase.getNotificationCycle());
                purchaseExpire.setPaymentTypeName(goodsBase.getPaymentTypeName());
                // The count shown depends on the goods' payment type; see decideCount for the
                // mapping.
                purchaseExpire.setCount(decideCount(purchase.getTotalCount(), purchase.getTotalUsage(), goodsBase.getPaymentType()));
                purchaseExpire.setAdminEmails(goodsBase.getAdminEmails());
                purchaseExpires.add(purchaseExpire);
            } else {
                System.out.println("没有找到策略信息 = " + purchase.getStrategySid());
            }
        }
        // Only records whose day difference matches their cycle survive: with cycle 2, a purchase
        // 3 days out passes and one 4 days out is dropped.
        List<GoodsExpireVO> emailExpires = purchaseExpires.stream().filter(o -> get(o.getExpired(), o.getNotificationCycle())).collect(Collectors.toList());
        //先发送邮件
        sendGoodsEmail(emailExpires);
        //按照租户id归类商品
        Map<String, List<GoodsExpireVO>> emailExpiresByTenantIdMap = new HashMap<>();

        // Builds the per-tenant lists by hand, creating a list the first time a tenant id is seen
        // and appending afterwards.
        for (GoodsExpireVO goodsExpireVO : emailExpires) {
            if (CollectionUtils.isEmpty(emailExpiresByTenantIdMap.get(goodsExpireVO.getTenantId()))) {
                List<GoodsExpireVO> goodsExpireVOS = new ArrayList<>();
                goodsExpireVOS.add(goodsExpireVO);
                emailExpiresByTenantIdMap.put(goodsExpireVO.getTenantId(), goodsExpireVOS);
            } else {
                emailExpiresByTenantIdMap.get(goodsExpireVO.getTenantId()).add(goodsExpireVO);
            }
        }
        //按照到期日归类商品
        Map<String, Map<LocalDateTime, List<GoodsExpireVO>>> emailExpiresByTenantAndExpireMap = new HashMap<>();

        for (Map.Entry<String, List<GoodsExpireVO>> entry : emailExpiresByTenantIdMap.entrySet()) {
            List<GoodsExpireVO> goodsExpireVOList = entry.getValue();
            Map<LocalDateTime, List<GoodsExpireVO>> map = new HashMap<>();
            if (!CollectionUtils.isEmpty(goodsExpireVOList)) {
                List<String> goodCodes = goodsExpireVOList.stream().map(GoodsExpireVO::getCode).collect(Collectors.toList());
                // One installment lookup per tenant with all of that tenant's goods codes; a null
                // result is treated as "no period goods".
                List<String> periodGoodsList = installmentOrderMapper.findPeriodGoods(entry.getKey(), goodCodes);
                Set<String> periodGoodsSet = new HashSet<>(Optional.ofNullable(periodGoodsList).orElse(Collections.emptyList()));
                for (GoodsExpireVO goodsExpireVO : goodsExpireVOList) {
                    goodsExpireVO.setPeriodGood(periodGoodsSet.contains(goodsExpireVO.getCode()));
                    // The grouping key is the full LocalDateTime, so two goods expiring on the
                    // same day at different times end up in separate notifications.
                    if (CollectionUtils.isEmpty(map.get(goodsExpireVO.getExpiredTime()))) {
                        List<GoodsExpireVO> goodsExpireVOS = new ArrayList<>();
                        goodsExpireVOS.add(goodsExpireVO);
                        map.put(goodsExpireVO.getExpiredTime(), goodsExpireVOS);
                    } else {
                        map.get(goodsExpireVO.getExpiredTime()).add(goodsExpireVO);
                    }
                }
            }
            emailExpiresByTenantAndExpireMap.put(entry.getKey(), map);
        }
        //获取Tenant名称与体验版本
        Set<String> tenantIds = emailExpiresByTenantAndExpireMap.keySet();
        Map<String, String> tenantNameMap = new HashMap<>();
        Map<String, String> tenantLanguageMap = new HashMap<>();
        Set<String> experienceTenants = new HashSet<>();
        Map<String, List<AppExpireNotifyUser>> notifyUserMap = new HashMap<>();
        // Remote tenant lookups are skipped when nothing is due; the maps then stay empty and the
        // sending loop below has nothing to iterate.
        if (!CollectionUtils.isEmpty(tenantIds)) {
            List<CommonVO> tenantSimples = iamService.getTenantSimples(new ArrayList<>(tenantIds));
            // Collectors.toMap throws on a duplicate tenant id or a null name, so the IAM result
            // must hold one named entry per tenant.
            tenantNameMap = tenantSimples.stream().collect(Collectors.toMap(CommonVO::getId, CommonVO::getName));
            experienceTenants = tenantSimples.stream().filter(CommonVO::isExperience).map(CommonVO::getId).collect(Collectors.toSet());
            // Tenants without a default language are left out, so tenantLanguageMap.get returns
            // null for them and getEvent falls back to the default event.
            tenantLanguageMap = tenantSimples.stream().filter(a -> StringUtils.hasLength(a.getDefaultLanguage())).collect(Collectors.toMap(CommonVO::getId, CommonVO::getDefaultLanguage));
            List<AppExpireNotifyUser> notifyUsers = iamService.getExpireNotifyList(new ArrayList<>(tenantIds));
            // groupingBy requires a non-null tenantId on every notify user.
            notifyUserMap = notifyUsers.stream().collect(Collectors.groupingBy(AppExpireNotifyUser::getTenantId));
        }

        //发送商品过期通知
        for (Map.Entry<String, Map<LocalDateTime, List<GoodsExpireVO>>> entry : emailExpiresByTenantAndExpireMap.entrySet()) {
            String tenantId = entry.getKey();
            Map<LocalDateTime, List<GoodsExpireVO>> value = entry.getValue();
            // Each expiry group first gets its tenant messages, then per-user messages through
            // sendGoodsExpireToUser regardless of experience status; notifyUserMap.get returns
            // null for tenants without subscribers, which that method treats as nothing to do.
            for (Map.Entry<LocalDateTime, List<GoodsExpireVO>> entry1 : value.entrySet()) {
                LocalDateTime expiredTime = entry1.getKey();
                List<GoodsExpireVO> goodsExpires = entry1.getValue();
                // The experience flag is per tenant, so it is the same for every expiry group of
                // that tenant.
                boolean isExperience = experienceTenants.contains(tenantId);
                //获取用户语言
                String language = tenantLanguageMap.get(tenantId);
                //获取消息定义事件
                String event = getEvent(language, isExperience);
                // Falls back to the tenant name carried on the purchase when IAM returned no name
                // for this tenant.
                String tenantName = tenantNameMap.getOrDefault(tenantId, goodsExpires.get(0).getTenantName());
                // Experience tenants receive one message per goods; other tenants get at most two
                // batched messages per expiry group, one for period goods and one for the rest.
                if (isExperience) {
                    //如果是体验，分周期性商品发送通知，非周期性分期付款商品按原有规则
                    goodsExpires.forEach(aGood -> {
                        if (aGood.isPeriodGood()) {
                            // The tenant language is passed along even when null, for tenants that
                            // have no default language.
                            messageService.invokeWithLocale(language, () -> messageService.sendGoodsExpireList(Collections.singletonList(aGood), tenantId, tenantName, expiredTime, NoticeTypeEnum.GMC_PERIOD_GOODS_EXPIRE_TENANT.name()));
                        } else {
                            messageService.invokeWithLocale(language, () -> messageService.sendGoodsExpireList(Collections.singletonList(aGood), tenantId, tenantName, expiredTime, event));
                        }
                    });
                } else {
                    List<GoodsExpireVO> periodGoods = goodsExpires.stream().filter(GoodsExpireVO::isPeriodGood).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(periodGoods)) {
                        // Period goods always use the period notice type, even for en_US or vi_VN
                        // tenants, while normal goods use the language-dependent event.
                        messageService.invokeWithLocale(language, () -> messageService.sendGoodsExpireList(periodGoods, tenantId, tenantName, expiredTime, NoticeTypeEnum.GMC_PERIOD_GOODS_EXPIRE_TENANT.name()));
                    }
                    List<GoodsExpireVO> normalGoods = goodsExpires.stream().filter(e -> !e.isPeriodGood()).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(normalGoods)) {
                        messageService.invokeWithLocale(language, () -> messageService.sendGoodsExpireList(normalGoods, tenantId, tenantName, expiredTime, event));
                    }
                }
                //向配置接收邮箱的用户发送通知
                sendGoodsExpireToUser(goodsExpires, notifyUserMap.get(tenantId), language, event, tenantId, tenantName, expiredTime);
            }
        }
    }

    /**
     * Sends a separate single-goods message for each pairing of an expiring goods with a notify
     * user who has an email and whose goods code equals that goods' code. A user subscribed to two
     * goods in the same group therefore receives two messages. Every goods is compared with every
     * user of the tenant.
     */
    private void sendGoodsExpireToUser(List<GoodsExpireVO> goodsExpires, List<AppExpireNotifyUser> expireNotifyUserTempList,
                                       String language, String event, String tenantId, String tenantName, LocalDateTime expiredTime) {
        //用户配置了邮箱才发送邮件
        if (CollectionUtils.isEmpty(expireNotifyUserTempList)) {
            return;
        }
        for (GoodsExpireVO goodsExpire : goodsExpires) {
            for (AppExpireNotifyUser expireNotifyUser : expireNotifyUserTempList) {
                // getGoodsCode is dereferenced directly, so each notify user must carry a goods
                // code.
                if (StringUtils.hasLength(expireNotifyUser.getUserEmail()) && expireNotifyUser.getGoodsCode().equals(goodsExpire.getCode())) {
                    messageService.invokeWithLocale(language, () -> messageService.sendGoodsExpireToUser(Collections.singletonList(goodsExpire), tenantId, tenantName, expireNotifyUser.getUserEmail(), expiredTime, event));
                }
            }
        }
    }

    //给商品发邮件
    private void sendGoodsEmail(List<GoodsExpireVO> emailExpires) {
        //尽量将商品相同管理员的商品放在一起
        Map<String, List<GoodsExpireVO>> byGoods = emailExpires.stream().filter(a -> !StringUtils.isEmpty(a.getAdminEmails())).collect(Collectors.groupingBy(GoodsExpireVO::getAdminEmails));
        for (List<GoodsExpireVO> aGood : byGoods.values()) {
            Map<Long, List<GoodsExpireVO>> byExpired = aGood.stream().collect(Collectors.groupingBy(GoodsExpireVO::getExpired));
            for (Map.Entry<Long, List<GoodsExpireVO>> sameExpireDay : byExpired.entrySet()) {
                messageService.sendGoodsExpire(new GoodsExpireEmailVO(sameExpireDay.getValue().get(0).getCode(), sameExpireDay.getKey(), sameExpireDay.getValue()));
            }
        }
    }

    /**
     * Chooses the figure shown as the count: payment type 1 shows totalCount, 0 and 2 show
     * totalUsage, and 3 or any other value shows the infinity sign. A null paymentType throws
     * NullPointerException when the switch unboxes it, and a null count becomes the text "null"
     * through String.valueOf.
     */
    private String decideCount(Integer totalCount, Integer totalUsage, Integer paymentType) {
        switch (paymentType) {
            case 1:
                return String.valueOf(totalCount);
            case 0:
            case 2:
                return String.valueOf(totalUsage);
            case 3:
            default:
                return "∞";
        }
    }

    /**
     * Picks the notice type for tenant messages: experience tenants always get the experience
     * event whatever their language, vi_VN and en_US share the EN_US event, and everything else, a
     * null language included, gets the default tenant event.
     */
    private String getEvent(String language, boolean isExperience) {
        if (isExperience) {
            return NoticeTypeEnum.GMC_GOODS_EXPIRE_TENANT_EXPERIENCE.name();
        } else if ("vi_VN".equals(language) || "en_US".equals(language)) {
            return NoticeTypeEnum.GMC_GOODS_EXPIRE_TENANT_EN_US.name();
        }
        return NoticeTypeEnum.GMC_GOODS_EXPIRE_TENANT.name();
    }

    /**
     * Monthly digest for goods administrators. It gathers purchases expiring next month and
     * purchases expiring in the month four months ahead. It enriches both with goods and strategy
     * data and drops any that have a matching unauthorized order-type-0 pre-order. Each admin
     * email string then receives one mail holding both lists. Unlike sendGoodsExpire, it uses the
     * two-argument purchase query without the app category list, keeps bundled purchases and
     * ignores notification cycles.
     */
    @Override
    public void sendAuthExpireGoods() {
        //查询app类别下商品
        SearchParamVO searchParamVO = new SearchParamVO();
        // Only "app" goods are loaded, so purchases of other goods find no match in mergeGoodsInfo
        // and keep whatever adminEmail they already had; those without one are dropped before
        // mailing. All strategies are loaded once and searched linearly per purchase.
        searchParamVO.setCategoryId("app");
        List<GoodsVO> goodsVOS = goodsMapper.selectGoodsVOExcludeLargeFields(searchParamVO);

        //获取所有策略
        List<SellingStrategy> sellingStrategies = sellingStrategyRepository.findAll();

        //查询下个月过期的商品
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // For a run in month M the range is day 1 of M+1 to day 1 of M+2; formatting drops the
        // time of day each Calendar kept.
        String nextMothBeginTime = sdf.format(getFirstMonthDay(getDate(1)));
        String nextMothEndTime = sdf.format(getFirstMonthDay(getDate(2)));
        List<PurchaseDetailVO> purchaseDetailVOS = cacService.getPurchaseDetailVOs(nextMothBeginTime, nextMothEndTime);
        purchaseDetailVOS = filterByExpireNotice(purchaseDetailVOS);
        //融合goods管理员和策略信息
        mergeGoodsInfo(purchaseDetailVOS, goodsVOS, sellingStrategies);

        //筛选购买的商品中没有产生授权的
        List<PurchaseDetailVO> purchaseDetailVOSFilterHasAuth = new ArrayList<>();
        for (PurchaseDetailVO purchaseDetailVO : purchaseDetailVOS) {
            PreOrderDTO preOrderDTO = new PreOrderDTO();
            preOrderDTO.setGoodsCode(purchaseDetailVO.getGoodsCode());
            preOrderDTO.setTenantId(purchaseDetailVO.getTenantId());
            preOrderDTO.setAuthorization(false);
            // With orderType 0 and no expiry bound, this check is broader than the one in
            // sendGoodsExpire: any unauthorized order-type-0 pre-order for this tenant and goods
            // excludes the purchase.
            preOrderDTO.setOrderType(0);
            List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(preOrderDTO);
            if (CollectionUtils.isEmpty(preOrders)) {
                purchaseDetailVOSFilterHasAuth.add(purchaseDetailVO);
            }
        }

        //根据管理员email分装数据
        Map<String, List<PurchaseDetailVO>> purchaseDetailMap = purchaseDetailVOSFilterHasAuth.stream()
                .filter(a -> StringUtils.hasLength(a.getAdminEmail()))
                .collect(Collectors.groupingBy(PurchaseDetailVO::getAdminEmail));


        //查询未来三个月的信息
        String threeMothBeginTime = sdf.format(getFirstMonthDay(getDate(4)));
        String threeMothEndTime = sdf.format(getFirstMonthDay(getDate(5)));
        // getDate(4) and getDate(5) give day 1 of M+4 to day 1 of M+5, a single one-month window,
        // filtered and enriched the same way as the first.
        List<PurchaseDetailVO> threePurchaseDetailVOS = cacService.getPurchaseDetailVOs(threeMothBeginTime, threeMothEndTime);
        threePurchaseDetailVOS = filterByExpireNotice(threePurchaseDetailVOS);
        //融合goods管理员和策略信息
        mergeGoodsInfo(threePurchaseDetailVOS, goodsVOS, sellingStrategies);

        //筛选查询三个月的商品中没有产生授权的
        List<PurchaseDetailVO> threePurchaseDetailVOSFilterHasAuth = new ArrayList<>();
        for (PurchaseDetailVO purchaseDetailVO : threePurchaseDetailVOS) {
            PreOrderDTO preOrderDTO = new PreOrderDTO();
            preOrderDTO.setGoodsCode(purchaseDetailVO.getGoodsCode());
            preOrderDTO.setTenantId(purchaseDetailVO.getTenantId());
            preOrderDTO.setAuthorization(false);
            preOrderDTO.setOrderType(0);
            List<PreOrderVO> preOrders = preOrderMapper.getPreOrders(preOrderDTO);
            if (CollectionUtils.isEmpty(preOrders)) {
                threePurchaseDetailVOSFilterHasAuth.add(purchaseDetailVO);
            }
        }

        //过滤没有邮箱的数据且根据邮箱归类
        Map<String, List<PurchaseDetailVO>> threePurchaseDetailMap = threePurchaseDetailVOSFilterHasAuth.stream()
                .filter(a -> StringUtils.hasLength(a.getAdminEmail()))
                .collect(Collectors.groupingBy(PurchaseDetailVO::getAdminEmail));

        //归类完成，下面生成邮件内容发送邮件
        for (Map.Entry<String, List<PurchaseDetailVO>> entry : purchaseDetailMap.entrySet()) {
            List<PurchaseDetailVO> nextMonthDetails = entry.getValue();
            // Null when this admin has nothing in the later window; the null list is passed into
            // the mail content unchanged. The first next-month record's goods code labels the mail
            // and supplies the goods name looked up in generateEmailContent.
            List<PurchaseDetailVO> threeMonthDetails = threePurchaseDetailMap.get(entry.getKey());
            //一个管理员发一封邮件，且该邮件中包含下个月和三个月内到期的数据
            generateEmailContent(nextMonthDetails.get(0).getGoodsCode(), nextMothBeginTime, nextMothEndTime, nextMonthDetails, threeMothBeginTime, threeMothEndTime, threeMonthDetails);
        }

        for (Map.Entry<String, List<PurchaseDetailVO>> entry : threePurchaseDetailMap.entrySet()) {
            List<PurchaseDetailVO> threeMonthDetails = entry.getValue();
            List<PurchaseDetailVO> nextMonthDetails = purchaseDetailMap.get(entry.getKey());
            // Admins already mailed by the first loop are skipped here, so no admin string
            // receives two digests.
            if (nextMonthDetails == null) {
                //此处为，下个月没有过期商品，但是三个月的有，生成邮件发送发送
                generateEmailContent(threeMonthDetails.get(0).getGoodsCode(), nextMothBeginTime, nextMothEndTime, new ArrayList<>(), threeMothBeginTime, threeMothEndTime, threeMonthDetails);
            }
        }
    }

    /**
     * Returns a new list without the records whose expireNotice is exactly "Y"; null or any other
     * value is kept, and the input list is not modified.
     */
    private List<PurchaseDetailVO> filterByExpireNotice(List<PurchaseDetailVO> purchaseDetailVOS) {
        List<PurchaseDetailVO> result = new ArrayList<>();
        purchaseDetailVOS.forEach(purchaseDetailVO -> {
            if (!"Y".equals(purchaseDetailVO.getExpireNotice())) {
                result.add(purchaseDetailVO);
            }
        });
        return result;
    }

    /**
     * For each expired-coupon row, fetches user and tenant details and sends one notice; rows with
     * no IAM match are skipped without logging. copyProperties overwrites same-named properties on
     * the coupon VO with the IAM values before sending, and one remote call is made per row.
     */
    @Override
    public void sendExpiredCoupon() {
        List<ExpiredCouponVO> expiredCouponVOS = myCouponMapper.getExpiredCouponInfos();
        for (ExpiredCouponVO expiredCouponVO : expiredCouponVOS) {
            UserAndTenantSimpleInfo userAndTenantSimpleInfo = iamService.getUserAndTenantSimpleInfo(expiredCouponVO.getUserSid(), expiredCouponVO.getTenantSid());
            if (userAndTenantSimpleInfo != null) {
                BeanUtils.copyProperties(userAndTenantSimpleInfo, expiredCouponVO);
                messageService.send(expiredCouponVO);
            }
        }
    }


    /**
     * Builds and sends the notification for one counsel record and stores the outcome in its
     * notified flag. A missing counsel or a missing referenced order raises BusinessException
     * before anything is written. A counsel type without an event id returns false and leaves the
     * record untouched. A failure inside messageService.send is caught, so the record is still
     * saved with notified false and false is returned.
     */
    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public boolean sendGoodsCounsel(long sid) {
        GoodsCounsel goodsCounsel = Optional.ofNullable(goodsCounselCrudService.findBySid(sid)).orElseThrow(() ->
                new BusinessException(String.format("此商品/信息咨询[%s]不存在", sid)));

        GoodsCounselDTO counselDTO = new GoodsCounselDTO();
        // Falls back to the current time when the record has no create date, formatted to the
        // second.
        counselDTO.setCounselTime(Optional.ofNullable(goodsCounsel.getCreateDate()).orElse(LocalDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        counselDTO.doBackward(goodsCounsel);
        counselDTO.setCode(goodsCounsel.getGoodsCode());

        // 获取事件
        GoodsCounselTypeVO goodsCounselTypeVO = goodsCounselTypeMapper.findByCode(counselDTO.getBusinessType());
        // The counsel's business type selects the notice: without a type row or an event id
        // nothing is sent and notified is not written.
        if (Objects.isNull(goodsCounselTypeVO) || !StringUtils.hasLength(goodsCounselTypeVO.getEventId())) {
            logger.error("事件id为空! 商品/信息[{}]咨询邮件发送失败", sid);
            return false;
        }

        // Event id, recipients and display name of the counsel type are copied into the DTO so the
        // send below can address it.
        counselDTO.setNoticeId(goodsCounselTypeVO.getEventId());
        counselDTO.setRecipient(goodsCounselTypeVO.getRecipient());
        counselDTO.setBusinessTypeName(goodsCounselTypeVO.getName());
        // The trial source name is optional; when the dictionary returns nothing the name stays
        // unset.
        if (StringUtils.hasLength(counselDTO.getTrialSource())) {
            Optional.ofNullable(dictDataService.selectDictData(new DictDataDTO(DictEnum.TRIAL_SOURCE.getId(), counselDTO.getTrialSource()))).ifPresent(x -> counselDTO.setTrialSourceName(x.getDictValue()));
        }
        boolean success = true;
        if (StringUtils.hasLength(goodsCounsel.getOrderCode())) {
            Order order = Optional.ofNullable(orderMapper.findByOrderCode(goodsCounsel.getOrderCode())).orElseThrow(() ->
                    new BusinessException(String.format("没有此订单编号[%s]", goodsCounsel.getOrderCode())));
            ShoppingCartOrderVO dto = new ShoppingCartOrderVO();
            // The query DTO always carries shopping 0; a cart order (order shopping equal to 1,
            // with null counting as not) is then looked up by cart code, any other order by its
            // order code.
            dto.setShopping(0);
            //是否是 购物车来源数据
            boolean isCartOrder = Integer.valueOf(1).equals(order.getShopping());
            if (isCartOrder) {
                dto.setCartCode(order.getCartCode());
            } else {
                dto.setOrderCode(order.getOrderCode());
            }
            List<ShoppingCartOrderVO> orderVos = orderDetailMapper.getShoppingCartOrderVos(dto);
            if (isCartOrder && !CollectionUtils.isEmpty(orderVos)) {
                // 购物车批次购买的商品管理员保存到ProductAdmin字段中直接带上';'分号
                List<String> adminEmailsList = goodsMapper.selectAdminEmailsList(orderVos.stream().map(ShoppingCartOrderVO::getGoodsCode).collect(Collectors.toList()));
                // An empty admin list yields an empty string; two goods with admins a and b yield
                // "a;b".
                counselDTO.setProductAdmin(String.join(String.valueOf(';'), adminEmailsList));
            }
            counselDTO.setShoppingCartOrderVos(orderVos);
        }
        try {
            messageService.send(counselDTO);
        } catch (Exception e) {
            logger.error(String.format("商品/信息[%s]咨询邮件发送失败", sid), e);
            success = false;
        }
        // Written even after a send failure, so notified records the outcome of this attempt
        // rather than staying unset.
        goodsCounsel.setNotified(success);
        //保存是否发送成功
        goodsCounselCrudService.update(goodsCounsel);
        return success;
    }

    /**
     * Announces a payment-type change for one goods: both type ids are resolved to names within
     * the goods' category, passed through getCustomUnit, and sent with the goods code and display
     * name under GMC_CHANGE_PAYMENT_TYPE.
     */
    @Override
    public void sendChangePaymentType(Goods goods, int oldId, int newId) {
        String oldName = mailDataMapper.findPaymentType(goods.getCategoryId(), oldId);
        String newName = mailDataMapper.findPaymentType(goods.getCategoryId(), newId);

        Map<String, Object> content = new HashMap<>();
        content.put("code", goods.getCode());
        content.put("goodsName", goods.getDisplayName());
        content.put("oldName", getCustomUnit(goods.getCategoryId(), oldId, oldName, goods.getCustomUnit()));
        content.put("newName", getCustomUnit(goods.getCategoryId(), newId, newName, goods.getCustomUnit()));

        messageService.send(content, NoticeTypeEnum.GMC_CHANGE_PAYMENT_TYPE.name());
    }

    /**
     * Reminds counsel-type managers and recipients about old open counsels: it queries counsels
     * not in COMPLETED status, with endDate set ten days back and already-reminded counsels
     * excluded. It then resolves reminder emails per counsel type and mails them grouped by goods
     * code and business type. It ends early when either the counsel list or the email map is
     * empty.
     */
    @Override
    public void sendExpiredGoodsCounsel() {
        logger.info("sendExpiredGoodsCounsel task starting......");

        SearchGoodsCounselVO searchGoodsCounselParams = new SearchGoodsCounselVO();
        searchGoodsCounselParams.setCounselStatusNotEquals(GoodsCounselStatusEnum.COMPLETED.getCode());
        // Only a date is passed: a run on day D uses D minus 10 days in yyyyMMdd form.
        searchGoodsCounselParams.setEndDate(LocalDateTime.now().minusDays(10).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        searchGoodsCounselParams.setExcludeExpireNotify(true);
        List<GoodsCounselResultVO> goodsCounselList = goodsCounselQueryService.getGoodsCounsel(searchGoodsCounselParams);
        if (CollectionUtils.isEmpty(goodsCounselList)) {
            logger.info("goodsCounselList is empty, sendExpiredGoodsCounsel task end......");
            return;
        }

        // Empty when no counsel type of these business types has expireNotify 2 or none of their
        // users has an email; nothing is sent then.
        Map<Integer, List<String>> managerEmailMap = getManagerEmailMap(goodsCounselList);

        if (MapUtils.isEmpty(managerEmailMap)) {
            logger.info("managerEmailMap is empty, sendExpiredGoodsCounsel task end......");
            return;
        }

        sendGoodsCounselOverdueMail(managerEmailMap, goodsCounselList);

        logger.info("sendExpiredGoodsCounsel task end......");
    }

    /**
     * Maps each counsel type code to the emails of its manager and recipient users. Only types
     * with expireNotify 2 among the business types present are used. Their ';'-separated user ids
     * are resolved in a single IAM call. Ids with no user or no email are skipped, and a type with
     * no resolvable email gets no map entry.
     */
    private Map<Integer, List<String>> getManagerEmailMap(List<GoodsCounselResultVO> goodsCounselList) {
        SearchGoodsCounselTypeVO searchGoodsCounselTypeParams = new SearchGoodsCounselTypeVO();
        searchGoodsCounselTypeParams.setExpireNotify(2);
        searchGoodsCounselTypeParams.setCodes(new ArrayList<>(goodsCounselList.stream().map(GoodsCounselResultVO::getBusinessType).collect(Collectors.toSet())));
        List<GoodsCounselTypeVO> goodsCounselTypeVOS = goodsCounselTypeMapper.findGoodsCounselType(searchGoodsCounselTypeParams);
        if (CollectionUtils.isEmpty(goodsCounselTypeVOS)) {
            return new HashMap<>();
        }

        Set<String> userIdSet = new HashSet<>();
        for (GoodsCounselTypeVO goodsCounselTypeVO : goodsCounselTypeVOS) {
            if (StringUtils.hasText(goodsCounselTypeVO.getManager())) {
                userIdSet.addAll(Arrays.asList(goodsCounselTypeVO.getManager().split(";")));
            }
            if (StringUtils.hasText(goodsCounselTypeVO.getRecipient())) {
                userIdSet.addAll(Arrays.asList(goodsCounselTypeVO.getRecipient().split(";")));
            }
        }

        List<UserVO> userVOList = iamService.getUserSimples(true, new ArrayList<>(userIdSet));

        // Collectors.toMap throws if IAM returns the same user id twice.
        Map<String, UserVO> userVOMap = userVOList.stream().collect(Collectors.toMap(UserVO::getId, userVO1 -> userVO1));

        Map<Integer, List<String>> managerEmailMap = new HashMap<>();

        for (GoodsCounselTypeVO goodsCounselTypeVO : goodsCounselTypeVOS) {
            if (StringUtils.hasLength(goodsCounselTypeVO.getManager())) {

                for (String userId : goodsCounselTypeVO.getManager().split(";")) {
                    UserVO userVO = userVOMap.get(userId);
                    if (Objects.isNull(userVO) || !StringUtils.hasLength(userVO.getEmail())) {
                        continue;
                    }
                    // Lists are created lazily per type code; an email can appear twice when a
                    // user is both manager and recipient, and the Set in
                    // sendGoodsCounselOverdueMail later removes such repeats.
                    List<String> managerEmail = managerEmailMap.get(goodsCounselTypeVO.getCode());
                    if (Objects.isNull(managerEmail)) {
                        managerEmail = new ArrayList<>();
                    }
                    managerEmail.add(userVO.getEmail());
                    managerEmailMap.put(goodsCounselTypeVO.getCode(), managerEmail);
                }
            }

            // Skips only the recipient part; manager emails for this type have already been added
            // above.
            if (!StringUtils.hasLength(goodsCounselTypeVO.getRecipient())) {
                continue;
            }

            for (String userId : goodsCounselTypeVO.getRecipient().split(";")) {
                UserVO userVO = userVOMap.get(userId);
                if (Objects.isNull(userVO) || !StringUtils.hasLength(userVO.getEmail())) {
                    continue;
                }
                List<String> managerEmail = managerEmailMap.get(goodsCounselTypeVO.getCode());
                if (Objects.isNull(managerEmail)) {
                    managerEmail = new ArrayList<>();
                }
                managerEmail.add(userVO.getEmail());
                managerEmailMap.put(goodsCounselTypeVO.getCode(), managerEmail);
            }
        }

        return managerEmailMap;
    }

    /**
     * Sends one overdue mail per goods-code and business-type group. It lists every counsel in the
     * group whose type has reminder emails and addresses the union of those emails. Counsel sids
     * are marked expire-notified only when the send succeeds; a failed send is logged and leaves
     * them unmarked.
     */
    private void sendGoodsCounselOverdueMail(Map<Integer, List<String>> managerEmailMap, List<GoodsCounselResultVO> goodsCounselList) {
        // The key is the goods code, or an empty string when null, followed by the business type
        // number: goods G1 with type 3 gives "G13".
        Map<String, List<GoodsCounselResultVO>> goodsCounselMap = goodsCounselList.stream().collect(Collectors.groupingBy(e -> {
            String goodsCode = Objects.isNull(e.getGoodsCode()) ? "" : e.getGoodsCode();
            return goodsCode + e.getBusinessType();
        }));

        for (Map.Entry<String, List<GoodsCounselResultVO>> entry : goodsCounselMap.entrySet()) {
            List<GoodsCounselResultVO> sendGoodsCounselList = entry.getValue();
            // A Set removes duplicate addresses collected across the counsels of the group.
            Set<String> sendEmailList = new HashSet<>();
            List<GoodsCounselOverdueVO> goodsCounselOverdueEmailList = new ArrayList<>();
            List<Long> sidList = new ArrayList<>();
            for (GoodsCounselResultVO goodsCounselResultVO : sendGoodsCounselList) {
                // Counsels whose type has no emails are left out of the mail and are not marked as
                // notified.
                List<String> mangerEmail = managerEmailMap.get(goodsCounselResultVO.getBusinessType());
                if (CollectionUtils.isEmpty(mangerEmail)) {
                    continue;
                }
                sidList.add(goodsCounselResultVO.getSid());
                sendEmailList.addAll(mangerEmail);
                goodsCounselOverdueEmailList.add(new GoodsCounselOverdueVO(goodsCounselResultVO.getCounselId(),
                        goodsCounselResultVO.getCreateData(), GoodsCounselStatusEnum.getValueByCode(goodsCounselResultVO.getCounselStatus()),
                        goodsCounselResultVO.getSubject()));
            }
            if (CollectionUtils.isEmpty(goodsCounselOverdueEmailList)) {
                continue;
            }
            GoodsCounselEmailVO emailVO = new GoodsCounselEmailVO();
            emailVO.setContacts(String.join(";", sendEmailList));
            // Recovers the goods code by cutting the business type digits off the end of the key:
            // "G13" minus "3" gives "G1", and a key built from a null code gives an empty string.
            emailVO.setGoodsCode(entry.getKey().substring(0, entry.getKey().length() - String.valueOf(sendGoodsCounselList.get(0).getBusinessType()).length()));
            // Name and type fields come from the group's first counsel; every counsel in a group
            // shares the same key.
            emailVO.setGoodsName(sendGoodsCounselList.get(0).getGoodsName());
            emailVO.setBusinessTypeName(sendGoodsCounselList.get(0).getBusinessTypeName());
            emailVO.setBusinessType(sendGoodsCounselList.get(0).getBusinessType());
            emailVO.setGoodsCounselOverdueVOS(goodsCounselOverdueEmailList);
            boolean success = true;
            try {
                messageService.sendGoodsCounselOverdueMail(emailVO);
            } catch (Exception e) {
                logger.error(String.format("商品[%s]咨询邮件发送失败", entry.getKey()), e);
                success = false;
            }
            if (success) {
                // Only the sids of counsels actually listed in the mail are marked.
                goodsCounselMapper.updateExpiredNotifyBySidIn(sidList);
            }
        }
    }

    /**
     * 增加针对 App/設備 +
     * 计数 / 授权数的特殊处理 : App/設備的【计数 / 授权数】命名需按照商品的【计价单位】自动命名，例如当【计价单位】为USD/授权，则【计数 / 授权数】为USD自动命名为USD/授权数
     * 当【计价单位】为TWD/计数，则【计数 / 授权数】为TWD自动命名为TWD/计数
     */
    public String getCustomUnit(String category, int id, String name, String custom) {
        // Applies only to payment type id 2 in categories app and device: a name that splits into
        // exactly two parts on '/' keeps its second part and takes the custom unit as its first,
        // so "A/B" with custom "USD" gives "USD/B". Any other name, id or category is returned
        // unchanged; a null custom becomes the text "null".
        if (id == 2 && ("app".equals(category) || "device".equals(category)) && name != null) {
            String[] split = name.split("/");
            if (split.length == 2) {
                return custom + "/" + split[1];
            }
        }
        return name;
    }

    /**
     * 获取时间
     */
    public Calendar getDate(int plusMonths) {
        // Returns a new Calendar at the current instant moved by plusMonths months; Calendar.add
        // clamps the day, so day 31 moved into a 30-day month becomes day 30, which
        // getFirstMonthDay then resets to 1.
        Calendar calendar = Calendar.getInstance();
        //当前月份加上 plusMonths
        calendar.add(Calendar.MONTH, plusMonths);

        return calendar;
    }

    /**
     * Fills admin email, goods name, payment type name, count and strategy name into each purchase
     * record in place, by linear search on goods code and strategy sid. A purchase with no
     * matching goods is left untouched. One with no matching strategy keeps the goods data but
     * gets no strategy name. Unlike decideCount, type 0 here shows the infinity sign.
     */
    private void mergeGoodsInfo(List<PurchaseDetailVO> purchaseDetailVOS, List<GoodsVO> goods, List<SellingStrategy> sellingStrategies) {
        purchaseDetailVOS.forEach(purchaseDetailVO -> {
            Optional<GoodsVO> goods1 = goods.stream().filter(g -> g.getCode().equals(purchaseDetailVO.getGoodsCode())).findFirst();
            if (!goods1.isPresent()) {
                return;
            }
            //融合商品管理员
            purchaseDetailVO.setAdminEmail(goods1.get().getAdminEmails());

            //融合商品信息
            purchaseDetailVO.setGoodsName(goods1.get().getDisplayName());
            purchaseDetailVO.setPaymentTypeName(goods1.get().getPaymentTypeName());
            // Comparing with == unboxes the payment type, so a null type throws
            // NullPointerException, as does a null totalCount or totalUsage in the branch that
            // calls toString.
            if (goods1.get().getPaymentType() == 1) {
                purchaseDetailVO.setCount(purchaseDetailVO.getTotalCount().toString());
            } else if (goods1.get().getPaymentType() == 2) {
                purchaseDetailVO.setCount(purchaseDetailVO.getTotalUsage().toString());
            } else {
                purchaseDetailVO.setCount("∞");
            }

            //融合策略信息
            Optional<SellingStrategy> sellingStrategy = sellingStrategies.stream().filter(s -> s.getSid() == purchaseDetailVO.getStrategySid()).findFirst();
            if (!sellingStrategy.isPresent()) {
                return;
            }
            purchaseDetailVO.setSellingStrategyName(sellingStrategy.get().getName());
        });
    }

    /**
     * Builds the digest content map for one admin and sends it through messageService. goodsName
     * is added only when the goods code exists in the repository. The list arguments go in as
     * given, so the next-month list may be empty and the later-window list may be null. today is
     * the current date as yyyy-MM-dd.
     */
    private void generateEmailContent(String goodsCode, String nextMothBeginTime, String nextMothEndTime, List<PurchaseDetailVO> purchaseDetailVOS, String threeMothBeginTime, String threeMothEndTime, List<PurchaseDetailVO> threePurchaseDetailVOS) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> content = new HashMap<>();
        Goods goods = goodsRepository.findByCode(goodsCode);
        if (goods != null) {
            content.put("goodsName", goods.getDisplayName());
        }
        content.put("code", goodsCode);
        content.put("today", sdf.format(Calendar.getInstance().getTime()));
        content.put("nextMothBeginTime", nextMothBeginTime);
        content.put("nextMothEndTime", nextMothEndTime);
        content.put("purchaseDetailVOS", purchaseDetailVOS);
        content.put("threeMothBeginTime", threeMothBeginTime);
        content.put("threeMothEndTime", threeMothEndTime);
        content.put("threePurchaseDetailVOS", threePurchaseDetailVOS);
        messageService.send(content);

    }
}
