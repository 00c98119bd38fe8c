/*
 * Builds the figures for a tenant's order overview: spending in the current month, bills and
 * orders still awaiting payment, products close to or just past expiry, buy-now-pay-later and
 * installment counts, and bill totals for the last six months. Each public method works on its
 * own. It reads rows through the injected mappers or the remote authorization service, filters
 * them in memory by order type, shopping kind and status enums, and then either sums payPrice or
 * counts matches into a new DTO. The methods share no state beyond the injected collaborators.
 * Every time window is computed from the server clock at the moment of the call.
 */
package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.omc.constant.enums.BnplOrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.InstallmentOrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderTypeEnum;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryBillMonthDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryEntrustDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryExpensesMonthDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryPendingPaymentDTO;
import com.drarenor.dap.middleware.omc.domain.summary.dto.OrderSummaryProductRenewalDTO;
import com.drarenor.dap.middleware.omc.mapper.BnplOrderMapper;
import com.drarenor.dap.middleware.omc.mapper.InstallmentOrderMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.service.order.OrderSummaryService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.util.DateUtil;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 订单总览服务
 */
@Service
public class OrderSummaryServiceImpl implements OrderSummaryService {

    private static final Logger logger = LoggerFactory.getLogger(OrderSummaryServiceImpl.class);

    @Autowired
    private OrderMapper orderMapper;

    /**
     * Used both to drop BNPL-linked orders from the monthly spending and to count BNPL agreements
     * in the entrust summary.
     */
    @Autowired
    private BnplOrderMapper bnplOrderMapper;

    /**
     * Read only by the entrust summary, to count installment orders by period status.
     */
    @Autowired
    private InstallmentOrderMapper installmentOrderMapper;

    /**
     * Read only by the renewal summary, which counts devices by expiry date.
     */
    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;

    /**
     * Queried only by the renewal summary; its authorizations go into the same expiry counters as
     * the cloud devices.
     */
    @Autowired
    private CacService cacService;

    /**
     * 本月消费情况
     *
     * @param tenantSid 租户sid
     */
    @Override
    public OrderSummaryExpensesMonthDTO orderSummaryExpensesMonth(Long tenantSid) {

        // 月初
        LocalDate today = LocalDate.now();
        LocalDate firstDayOfMonth = today.with(TemporalAdjusters.firstDayOfMonth());

        // 当月月初到当日时间范围
        LocalDateTime startDateTime = firstDayOfMonth.atStartOfDay();
        // LocalTime.MAX is 23:59:59.999999999, so the window closes at the very end of today
        // rather than at the current instant.
        LocalDateTime endDateTime = today.atTime(LocalTime.MAX);
        // One query returns every order of the tenant in the window, and all later splits are done
        // in memory over this list.
        List<OrderVO> orderVOList = orderMapper.findOrdersByCondition(tenantSid, DateUtil.getDateStr(startDateTime), DateUtil.getDateStr(endDateTime));
        if (CollectionUtils.isEmpty(orderVOList)) {
            // When there are no orders at all the result is null rather than a DTO with zeros, so
            // callers must handle null; a month whose orders are all unpaid still returns a DTO
            // with a zero paidAmount.
            return null;
        }
        // 已支付订单列表
        List<OrderVO> paidOrderVOList = new ArrayList<>();
        // Distinct sids of this month's orders, used to look up which of them have a BNPL record.
        List<Long> orderSidList = orderVOList.stream().map(OrderVO::getSid).distinct().collect(Collectors.toList());

        // bnpl订单造成的购物车编码过滤
        if (!CollectionUtils.isEmpty(orderSidList)) {
            List<BnplOrderVO> bnplOrderVOList = bnplOrderMapper.listBnplOrdersByOrderSidList(orderSidList);
            List<Long> bnplOrderSidList = bnplOrderVOList.stream().map(BnplOrderVO::getOrderSid).distinct().collect(Collectors.toList());
            // Cart codes of the orders that have a BNPL record. Blank codes are dropped, so an
            // order without a cart code is never excluded by the cart check below.
            List<String> cartCodeList = orderVOList.stream()
                    .filter(x -> bnplOrderSidList.contains(x.getSid()) && StringUtils.hasLength(x.getCartCode()))
                    .map(OrderVO::getCartCode).collect(Collectors.toList());

            // An order adds to paidAmount only when all of these hold: it is not a bill, it is a
            // common order, it has no BNPL record of its own, it shares no cart code with a BNPL
            // order, and its status is Paid. For example, if order A has a BNPL record and cart
            // C1, and order B is Paid with no BNPL record but also cart C1, both drop out because
            // B shares C1.
            for (OrderVO orderVO : orderVOList) {
                // 非账单，common，非bnpl及其购物车，已支付
                if (!Objects.equals(orderVO.getOrderType(), OrderTypeEnum.BILL.getValue())
                        && Objects.equals(orderVO.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())
                        && !bnplOrderSidList.contains(orderVO.getSid())
                        && !cartCodeList.contains(orderVO.getCartCode())) {
                    if (Objects.equals(orderVO.getOrderStatus(), OrderStatusEnum.Paid.getValue())) {
                        paidOrderVOList.add(orderVO);
                    }
                }
            }
        }
        // 账单类型订单
        List<OrderVO> billOrderVOList = orderVOList.stream().filter(x -> Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())).collect(Collectors.toList());

        // 已支付+账单
        BigDecimal paidAmount = CollectionUtils.isEmpty(paidOrderVOList) ? BigDecimal.ZERO :
                paidOrderVOList.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Bill orders are summed whatever their status and without the BNPL exclusions, and amount
        // is paid plus billed. For example, paid orders of 100 and 50 plus a bill of 30 give an
        // amount of 180.
        BigDecimal billedAmount = CollectionUtils.isEmpty(billOrderVOList) ? BigDecimal.ZERO :
                billOrderVOList.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal amount = paidAmount.add(billedAmount);

        OrderSummaryExpensesMonthDTO dto = new OrderSummaryExpensesMonthDTO();
        dto.setAmount(amount);
        dto.setPaidAmount(paidAmount);
        dto.setBilledAmount(billedAmount);
        dto.setStartDateTime(startDateTime);
        dto.setEndDateTime(endDateTime);

        return dto;
    }

    /**
     * 待支付情况
     *
     * @param tenantSid 租户sid
     */
    @Override
    public OrderSummaryPendingPaymentDTO orderSummaryPendingPayment(Long tenantSid) {

        // No date bounds are passed here, unlike the other order queries in this service.
        List<OrderVO> orderVOList = orderMapper.findOrdersByCondition(tenantSid, null, null);
        if (CollectionUtils.isEmpty(orderVOList)) {
            // An empty order list yields null, not a DTO of zeros.
            return null;
        }
        // 非账单，common，等待支付、到期未支付
        List<OrderVO> unPaidCommonOrderVOList = orderVOList.stream().filter(x -> !Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getUserId(), UserUtils.getUserId())
                && Objects.equals(x.getValid(), true)
                && Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())
                && (Objects.equals(x.getOrderStatus(), OrderStatusEnum.WaitPay.getValue())
                || (Objects.equals(x.getOrderStatus(), OrderStatusEnum.Unpaid.getValue()) && !StringUtils.hasLength(x.getCartCode()))))
                .collect(Collectors.toList());
        // 非账单，cart，等待支付、到期未支付
        List<OrderVO> unPaidPackOrderVOList = orderVOList.stream().filter(x -> !Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getUserId(), UserUtils.getUserId())
                && Objects.equals(x.getValid(), true)
                && Objects.equals(x.getShopping(), OrderShoppingEnum.CART_ORDER.getValue())
                && (Objects.equals(x.getOrderStatus(), OrderStatusEnum.WaitPay.getValue())
                || Objects.equals(x.getOrderStatus(), OrderStatusEnum.Unpaid.getValue())))
                .collect(Collectors.toList());
        // 账单，common，等待支付、到期未支付
        List<OrderVO> unPaidCommonbillOrderVOList = orderVOList.stream().filter(x -> Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())
                && (Objects.equals(x.getOrderStatus(), OrderStatusEnum.WaitPay.getValue())
                || Objects.equals(x.getOrderStatus(), OrderStatusEnum.Unpaid.getValue()))
                && !StringUtils.hasLength(x.getCartCode())).collect(Collectors.toList());

        // 账单，pack，等待支付、到期未支付
        List<OrderVO> unPaidPackbillOrderVOList = orderVOList.stream().filter(x -> Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue())
                && (Objects.equals(x.getOrderStatus(), OrderStatusEnum.WaitPay.getValue())
                || Objects.equals(x.getOrderStatus(), OrderStatusEnum.Unpaid.getValue())))
                .collect(Collectors.toList());

        // Only the two bill lists feed pendingAmount; pending non-bill orders are counted but
        // their prices are never added. The common-bill list keeps only bills without a cart code.
        BigDecimal pendingAmount = BigDecimal.ZERO;
        if (!CollectionUtils.isEmpty(unPaidCommonbillOrderVOList)) {
            BigDecimal bnplUnPaidBillAmount = unPaidCommonbillOrderVOList.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
            pendingAmount = bnplUnPaidBillAmount.add(pendingAmount);
        }
        if (!CollectionUtils.isEmpty(unPaidPackbillOrderVOList)) {
            BigDecimal unPaidBillAmount = unPaidPackbillOrderVOList.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
            pendingAmount = unPaidBillAmount.add(pendingAmount);
        }
        // For example, an unpaid common bill of 40 and a pack bill of 60 give a pendingAmount of
        // 100 and pendingBills of 2.
        OrderSummaryPendingPaymentDTO dto = new OrderSummaryPendingPaymentDTO();
        dto.setPendingAmount(pendingAmount);
        // pendingBills covers the bills of the whole tenant with no user or valid filter.
        dto.setPendingBills(unPaidPackbillOrderVOList.size() + unPaidCommonbillOrderVOList.size());
        // pendingOrders counts only valid orders whose userId equals UserUtils.getUserId(). A
        // common order in Unpaid status is dropped when it carries a cart code, while one in
        // WaitPay is kept either way.
        dto.setPendingOrders(unPaidCommonOrderVOList.size() + unPaidPackOrderVOList.size());
        return dto;
    }

    /**
     * 产品续订情况
     *
     * @param tenantId 租户id
     */
    @Override
    public OrderSummaryProductRenewalDTO orderSummaryProductRenewal(String tenantId) {

        //即将到期
        int expiryWithin30Days = 0;

        // The 7-day and 30-day counters overlap, so an item 5 days from expiry raises both. The
        // expiry counter only counts items that expired at most 7 days ago.
        int expiryWithin7Days = 0;

        //已过期
        int expiry = 0;

        // A single timestamp is taken so that devices and authorizations are judged against the
        // same instant.
        LocalDateTime now = LocalDateTime.now();

        CloudDeviceConditionVO cloudDeviceConditionVO = new CloudDeviceConditionVO();
        cloudDeviceConditionVO.setTenantId(tenantId);
        cloudDeviceConditionVO.setStates(Arrays.asList(2, 3));
        cloudDeviceConditionVO.setDisabled(false);

        // The device list is read in one call, newest first by createDate; only the condition set
        // above narrows it.
        List<OrderCloudDeviceVO> orderCloudDeviceVOS = orderCloudDeviceMapper.getDeviceClouds(cloudDeviceConditionVO, 1, 99999, "createDate desc");
        if (!CollectionUtils.isEmpty(orderCloudDeviceVOS)) {
            for (OrderCloudDeviceVO orderCloudDeviceVO : orderCloudDeviceVOS) {
                LocalDateTime expireDate = orderCloudDeviceVO.getExpireDate();
                // An item without an expiry date is ignored by all three counters.
                if (Objects.isNull(expireDate)) {
                    continue;
                }
                if (now.isAfter(expireDate)) {// 已过期
                    // The gap runs from the calendar date of the expiry to now, so an item that
                    // expired late yesterday counts as 1 day. Once more than 7 days have passed it
                    // is counted nowhere.
                    long daysExpired = ChronoUnit.DAYS.between(expireDate.toLocalDate(), now);
                    if (daysExpired <= 7) {
                        expiry++;
                    }
                } else { // 未过期
                    // Both ends are LocalDateTime here, so only whole 24-hour spans count. With 7
                    // days and 23 hours left the result is 7 and the item lands in both buckets;
                    // with exactly 8 days left it lands only in the 30-day bucket.
                    long daysUntilExpire = ChronoUnit.DAYS.between(now, expireDate);
                    if (daysUntilExpire <= 7) {
                        expiryWithin7Days++;
                    }

                    if (daysUntilExpire <= 30) {
                        expiryWithin30Days++;
                    }
                }
            }
        }

        // Authorizations from the remote service add to the same counters, so the DTO mixes
        // devices and authorizations.
        List<AuthorizationResultVO> authorizationResultVOList = cacService.queryAllAuthorization(tenantId);
        if (!CollectionUtils.isEmpty(authorizationResultVOList)) {
            for (AuthorizationResultVO authorizationResultVO : authorizationResultVOList) {
                LocalDateTime expireDate = authorizationResultVO.getExpiredTime();
                if (Objects.isNull(expireDate)) {
                    continue;
                }
                // Only authorizations whose categoryId is app or pack are counted; other
                // categories are skipped even if they expire soon.
                if (authorizationResultVO.getCategoryId().equals("app") || authorizationResultVO.getCategoryId().equals("pack")) {
                    if (now.isAfter(expireDate)) {// 已过期

                        // The same calendar-date rule as for devices: only items expired at most 7
                        // days ago raise expiry.
                        long daysExpired = ChronoUnit.DAYS.between(expireDate.toLocalDate(), now);
                        if (daysExpired <= 7) {
                            expiry++;
                        }
                    } else { // 未过期

                        // The same whole-day count as for devices decides the 7-day and 30-day
                        // buckets.
                        long daysUntilExpire = ChronoUnit.DAYS.between(now, expireDate);
                        if (daysUntilExpire <= 7) {
                            expiryWithin7Days++;
                        }

                        if (daysUntilExpire <= 30) {
                            expiryWithin30Days++;
                        }
                    }
                }
            }
        }

        OrderSummaryProductRenewalDTO orderSummaryProductRenewalDTO = new OrderSummaryProductRenewalDTO();

        orderSummaryProductRenewalDTO.setExpiry(expiry);
        orderSummaryProductRenewalDTO.setExpiryWithin7Days(expiryWithin7Days);
        orderSummaryProductRenewalDTO.setExpiryWithin30Days(expiryWithin30Days);

        return orderSummaryProductRenewalDTO;
    }

    /**
     * 委付情况
     *
     * @param tenantSid 租户sid
     */
    @Override
    public OrderSummaryEntrustDTO orderSummaryEntrust(Long tenantSid) {

        LocalDate currentDate = LocalDate.now();
        // The BNPL window runs from the start of the day 18 months back through the end of today.
        LocalDate startDate = currentDate.minusMonths(18);

        LocalDateTime startDateTime = startDate.atStartOfDay();
        LocalDateTime endDateTime = currentDate.atTime(LocalTime.MAX);

        OrderSummaryEntrustDTO dto = new OrderSummaryEntrustDTO();

        // 近一年半委付情况
        List<BnplOrderVO> bnplOrderVOList = bnplOrderMapper.findBnplOrdersByCondition(tenantSid, DateUtil.getDateStr(startDateTime), DateUtil.getDateStr(endDateTime));
        if (!CollectionUtils.isEmpty(bnplOrderVOList)) {
            // Each status list is filtered on its own from the same rows. Active status is judged
            // by BnplOrderStatusEnum.isActiveStatus, while terminated and completed are matched by
            // exact code.
            List<BnplOrderVO> effectBnplOrderVOS = bnplOrderVOList.stream().filter(x -> BnplOrderStatusEnum.isActiveStatus(x.getStatus())).collect(Collectors.toList());
            List<BnplOrderVO> terminatedBnplOrderVOS = bnplOrderVOList.stream().filter(x -> Objects.equals(x.getStatus(), BnplOrderStatusEnum.TERMINATED.getCode())).collect(Collectors.toList());
            List<BnplOrderVO> finishBnplOrderVOS = bnplOrderVOList.stream().filter(x -> Objects.equals(x.getStatus(), BnplOrderStatusEnum.COMPLETED.getCode())).collect(Collectors.toList());
            dto.setEffectiveBnpl(CollectionUtils.isEmpty(effectBnplOrderVOS) ? 0 : effectBnplOrderVOS.size());
            dto.setTerminatedBnpl(CollectionUtils.isEmpty(terminatedBnplOrderVOS) ? 0 : terminatedBnplOrderVOS.size());
            dto.setFinishBnpl(CollectionUtils.isEmpty(finishBnplOrderVOS) ? 0 :finishBnplOrderVOS.size());
        }
        else {
            // With no BNPL orders every BNPL counter is set to 0 explicitly, so the DTO never
            // returns these counts unset.
            dto.setEffectiveBnpl(0);
            dto.setTerminatedBnpl(0);
            dto.setFinishBnpl(0);
        }

        // Installment orders are read for the tenant with no date window, unlike the BNPL query
        // above.
        List<InstallmentOrderVO> installmentOrderVOList = installmentOrderMapper.findInstallmentOrdersByTenantSid(tenantSid);
        if (!CollectionUtils.isEmpty(installmentOrderVOList)) {
            // Effective installments are those whose periodStatus equals the RESTART code;
            // terminated ones match the TERMINATE code.
            List<InstallmentOrderVO> effectInstallmentOrderVOS = installmentOrderVOList.stream().filter(x -> Objects.equals(x.getPeriodStatus(), InstallmentOrderStatusEnum.RESTART.getCode())).collect(Collectors.toList());
            List<InstallmentOrderVO> terminatedInstallmentOrderVOS = installmentOrderVOList.stream().filter(x -> Objects.equals(x.getPeriodStatus(), InstallmentOrderStatusEnum.TERMINATE.getCode())).collect(Collectors.toList());
            dto.setEffectiveInstallment(CollectionUtils.isEmpty(effectInstallmentOrderVOS) ? 0 : effectInstallmentOrderVOS.size());
            dto.setTerminatedInstallment(CollectionUtils.isEmpty(terminatedInstallmentOrderVOS) ? 0 : terminatedInstallmentOrderVOS.size());
        }
        else {
            // With no installment orders both installment counters are set to 0 explicitly.
            dto.setEffectiveInstallment(0);
            dto.setTerminatedInstallment(0);
        }
        return dto;
    }

    /**
     * 月消费账单
     *
     * @param tenantSid 租户sid
     */
    @Override
    public List<OrderSummaryBillMonthDTO> orderSummaryBillMonth(Long tenantSid) {

        LocalDate currentDate = LocalDate.now();

        // The query window starts on today's day of the month six months back, so it reaches into
        // a seventh calendar month that has no row. Orders from those days are grouped but never
        // read.
        LocalDate startDate = currentDate.minusMonths(6);

        LocalDateTime startDateTime = startDate.atStartOfDay();
        LocalDateTime endDateTime = currentDate.atTime(LocalTime.MAX);

        // 获取近6个月
        List<OrderSummaryBillMonthDTO> orderSummaryBillMonthDTOS = new ArrayList<>();
        // One row is built for the current month and each of the five before it, labelled yyyy-MM,
        // so every month appears even when it has no bills.
        for (int i = 0; i < 6; i++) {
            // minusMonths clamps the day to the length of the target month, which leaves the
            // yyyy-MM label correct.
            LocalDate date = currentDate.minusMonths(i);
            OrderSummaryBillMonthDTO orderSummaryBillMonthDTO = new OrderSummaryBillMonthDTO();
            orderSummaryBillMonthDTO.setDate(DateUtil.getDateStr(date.atStartOfDay(), "yyyy-MM"));
            orderSummaryBillMonthDTOS.add(orderSummaryBillMonthDTO);
        }
        // yyyy-MM strings sort in calendar order, so the reversed comparator puts the newest month
        // first.
        orderSummaryBillMonthDTOS = orderSummaryBillMonthDTOS.stream().sorted(Comparator.comparing(OrderSummaryBillMonthDTO::getDate).reversed()).collect(Collectors.toList());

        // 近半年账单情况
        List<OrderVO> orderVOList = orderMapper.findOrdersByCondition(tenantSid, DateUtil.getDateStr(startDateTime), DateUtil.getDateStr(endDateTime));
        if (CollectionUtils.isEmpty(orderVOList)) {
            // Both early returns give the six rows with no amount set.
            return orderSummaryBillMonthDTOS;
        }

        // 所有账单类型订单
        List<OrderVO> billOrderVOList = orderVOList.stream().filter(x -> Objects.equals(x.getOrderType(), OrderTypeEnum.BILL.getValue())
                && Objects.equals(x.getShopping(), OrderShoppingEnum.COMMON_ORDER.getValue())
                && (Objects.equals(x.getOrderStatus(), OrderStatusEnum.WaitPay.getValue())
                || Objects.equals(x.getOrderStatus(), OrderStatusEnum.Unpaid.getValue())
                || Objects.equals(x.getOrderStatus(), OrderStatusEnum.Paid.getValue()))).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(billOrderVOList)) {
            return orderSummaryBillMonthDTOS;
        }

        // 按月份分类账单
        Map<String, List<OrderVO>> monthBillOrderMap = billOrderVOList.stream().collect(Collectors.groupingBy(x -> DateUtil.getDateStr(x.getCreateDate(), "yyyy-MM")));

        // 计算月消费情况
        orderSummaryBillMonthDTOS.forEach(orderSummaryBillMonthDTO -> {
            // A month with no bills gets BigDecimal.ZERO. For example, two bills of 12.50 and 7.50
            // created in the same month give that row 20.00.
            List<OrderVO> orderVOS = monthBillOrderMap.get(orderSummaryBillMonthDTO.getDate());
            BigDecimal billAmount = CollectionUtils.isEmpty(orderVOS) ? BigDecimal.ZERO :
                    orderVOS.stream().map(OrderVO::getPayPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
            orderSummaryBillMonthDTO.setAmount(billAmount);
        });

        return orderSummaryBillMonthDTOS;
    }
}
