/*
 * Loads orders through the mappers and turns them into filled-in OrderVO views for callers of
 * OrderQueryService. Each public lookup fetches the base order rows first. It then passes the list
 * to one of two batch enrichers that change the same OrderVO objects in place. getOrderSub runs
 * one query per related kind over all order sids, turns each result into a map keyed by order or
 * detail sid, then fills every order in a single pass. getOrderSub4Backend uses a smaller set plus
 * boss tenant data and goods strategies. Pack orders also collect the details of the common orders
 * that share their cart code.
 */
package com.drarenor.dap.middleware.omc.service.order.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.LanguageResource;
import com.drarenor.dap.middleware.omc.domain.PackGoodsVO;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.order.dto.OrderDetailSimpleDTO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.request.ContractVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.InvoiceVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCFC;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderLogVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPromotionMixVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PaymentVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.domain.response.ServicerOrderDetailVO;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.mapper.InstallmentOrderMapper;
import com.drarenor.dap.middleware.omc.mapper.LanguageMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderDetailMapper;
import com.drarenor.dap.middleware.omc.mapper.OrderMapper;
import com.drarenor.dap.middleware.omc.mapper.PreOrderMapper;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.support.remote.BossiamService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no state of its own beyond the injected mappers and remote services, so every call queries
 * afresh.
 */
@Service
public class OrderQueryServiceImpl implements OrderQueryService {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private OrderDetailMapper orderDetailMapper;

    @Autowired
    private PreOrderMapper preOrderMapper;

    @Autowired
    private LanguageMapper languageMapper;

    @Autowired
    private InstallmentOrderMapper installmentOrderMapper;

    @Autowired
    private BossiamService bossiamService;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private IamService iamService;

    @Override
    public List<OrderVO> getOrdersByCondition(OrderConditionVO orderCondition, int pageNum, int pageSize, String orderBy) {
        // The list returned is the mapper's own list; getOrderSub fills its elements in place and
        // the same list is returned.
        List<OrderVO> orders = orderMapper.findOrders(orderCondition, pageNum, pageSize, orderBy);
        getOrderSub(orders);
        return orders;
    }

    @Override
    public List<OrderVO> findOrdersWithoutPolicy(OrderConditionVO orderCondition) {
        return findOrdersWithoutPolicy(orderCondition, false);
    }

    @Override
    public List<OrderVO> findOrdersWithoutPolicy(OrderConditionVO orderCondition, boolean includeDetails) {
        List<OrderVO> orders = orderMapper.findOrdersWithoutPolicy(orderCondition);
        if(includeDetails) {
            getOrderSub(orders);
        }
        return orders;
    }

    @Override
    public List<OrderVO> getOrdersByConditionBackend(OrderConditionVO orderCondition) {
        List<OrderVO> orders = orderMapper.findOrdersBackend(orderCondition);
        getOrderSub4Backend(orders);
        return orders;
    }

    @Override
    public List<OrderDetailSimpleDTO> listOrderDetailSimpleByCondition(Integer orderType, List<Integer> orderStatusList) {
        // Converts each raw row with convertDOToDTO and does no further enrichment.
        return orderMapper.listOrderDetails(orderType, orderStatusList)
                .stream()
                .map(OrderDetailSimpleDTO::convertDOToDTO)
                .collect(Collectors.toList());
    }

    @Override
    public List<OrderDetailResult> getUnTossOrders() {
        List<OrderDetailResult> orderDetails = orderMapper.getUnTossOrders();
        //去除teamId为1的租户的订单
        Map<String, CommonVO> tenantSimplesMap = iamService.getTenantSimplesMap(orderDetails.stream().map(OrderDetailResult::getTenantId).collect(Collectors.toList()));
        // removeIf changes the mapper's list itself. A tenant absent from the map is checked
        // against a fresh CommonVO, and the null check also covers a key that maps to a null
        // value.
        orderDetails.removeIf(o -> {
            CommonVO tenantInfo = tenantSimplesMap.getOrDefault(o.getTenantId(), new CommonVO());
            if (null != tenantInfo && "1".equals(tenantInfo.getTeamId())) {
                return true;
            }else {
                return false;
            }
        });
        return orderDetails;
    }

    @Override
    public List<OrderDetailResult> getTossFailedOrders() {
        // Returned straight from the mapper, with no tenant filtering and no enrichment.
        return orderMapper.getTossFailOrders();
    }

    @Override
    public List<OrderVO> getTenantOrders(OrderConditionVO orderCondition, int pageNum, int pageSize, String orderBy) {
        List<OrderVO> orders = orderMapper.findTenantOrders(orderCondition, pageNum, pageSize, orderBy);
        getOrderSub(orders);
        return orders;
    }

    @Override
    public List<OrderVO> getCartOrders(String cartCode, boolean shopping) {
        List<OrderVO> orders = orderMapper.findCartOrders(cartCode, shopping);
        getOrderSub(orders);
        return orders;
    }

    @Override
    public OrderVO getOrderBySid(long sid) {
        // Throws ERROR_10001 carrying the sid when no order exists. findOrderByOrderCode returns
        // null in the same case, and getOrderByOrderCode throws instead.
        Order order = orderCrudService.findBySid(sid);
        if (null == order) {
            throw new BusinessException(I18nError.ERROR_10001, sid);
        }
        return this.getOrderSub(order);
    }

    @Override
    public OrderVO findOrderByOrderCode(String orderCode) {
        Order order = orderCrudService.findByOrderCode(orderCode);
        if (null == order) {
            return null;
        }
        return this.getOrderSub(order);
    }

    @Override
    public OrderVO getOrderByOrderCode(String orderCode) {
        Order order = orderCrudService.findByOrderCode(orderCode);
        if (null == order) {
            throw new BusinessException(I18nError.ERROR_10001, orderCode);
        }
        return this.getOrderSub(order);
    }

    /**
     * Converts the entity with orderToVO and reuses the batch enricher on a one-element list.
     * singletonList is immutable, but the enricher only changes the elements, never the list.
     */
    private OrderVO getOrderSub(Order order) {
        OrderVO orderVO = OrderVO.orderToVO(order);
        this.getOrderSub(Collections.singletonList(orderVO));
        return orderVO;
    }

    private void getOrderSub(List<OrderVO> orders) {

        // An empty list returns at once, so none of the mapper or remote calls below run with
        // empty sid lists.
        if(orders.isEmpty()) return;

        Map<String, List<OrderDetailVO>> packOrderDetailsMap = new HashMap<>();
        // Collects the distinct, non-empty cart codes of pack orders only. Pack orders without a
        // cart code are left out and later get no pack details.
        List<String> cartCodeList = orders.stream()
                .filter(order -> Objects.equals(OrderShoppingEnum.PACK_ORDER.getValue(), order.getShopping())
                        && StringUtils.hasLength(order.getCartCode()))
                .map(OrderVO::getCartCode)
                .distinct()
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(cartCodeList)) {
            // Loads every order that shares one of these cart codes, including the pack orders
            // themselves. Only the COMMON_ORDER ones are kept further down.
            List<OrderVO> packOrderList = orderMapper.findOrdersByCartCodeList(cartCodeList);
            Map<String, List<OrderVO>> packOrderMap = packOrderList.stream()
                    .collect(Collectors.groupingBy(OrderVO::getCartCode));
            List<Long> packOrderSids = packOrderList.stream()
                    .map(OrderVO::getSid)
                    .collect(Collectors.toList());
            List<OrderDetailVO> packOrderDetails = orderDetailMapper.findOrderDetails(packOrderSids);
            // Runs handleCustomAttribute on the pack-side details, the same as on the main detail
            // list below.
            packOrderDetails.forEach(OrderDetailVO::handleCustomAttribute);
            Map<Long, List<OrderDetailVO>> packOrderDetailMap = packOrderDetails.stream()
                    .collect(Collectors.groupingBy(OrderDetailVO::getOrderSid));
            List<Long> packOrderDetailSids = packOrderDetails.stream()
                    .map(OrderDetailVO::getSid)
                    .collect(Collectors.toList());
            List<OrderDetailItemVO> packOrderDetailItems = orderDetailMapper.findOrderDetailItems(packOrderDetailSids);
            Map<Long, List<OrderDetailItemVO>> packOrderDetailItemMap = packOrderDetailItems.stream()
                    .collect(Collectors.groupingBy(OrderDetailItemVO::getOrderDetailSid));

            // For example, cart "C1" holding pack order 10 and common orders 11 and 12 maps to the
            // details of 11 and 12 with their items attached. A cart with no common orders maps to
            // an empty list.
            cartCodeList.forEach(cartCode -> {
                List<OrderVO> packOrders = packOrderMap.getOrDefault(cartCode, Collections.emptyList());
                List<Long> packCommonOrderSids = packOrders.stream()
                        .filter(order -> Objects.equals(OrderShoppingEnum.COMMON_ORDER.getValue(), order.getShopping()))
                        .map(OrderVO::getSid)
                        .distinct()
                        .collect(Collectors.toList());

                List<OrderDetailVO> cartPackOrderDetails = packCommonOrderSids.stream()
                        .map(packOrderDetailMap::get)
                        .filter(Objects::nonNull)
                        .flatMap(Collection::stream)
                        .peek(orderDetailVO -> {
                            // peek runs because collect is the terminal step. Each detail gets its
                            // items or an empty list, so items are never left null on this path.
                            orderDetailVO.setItems(
                                    packOrderDetailItemMap.getOrDefault(orderDetailVO.getSid(), Collections.emptyList())
                            );
                        })
                        .collect(Collectors.toList());
                packOrderDetailsMap.put(cartCode, cartPackOrderDetails);
            });
        }

        // Order sids are not deduplicated. Every query below that is keyed by order is driven by
        // this list.
        List<Long> orderSids = orders.stream().map(OrderVO::getSid).collect(Collectors.toList());

        List<OrderDetailVO> orderDetails = orderDetailMapper.findOrderDetails(orderSids);
        orderDetails.forEach(OrderDetailVO::handleCustomAttribute);
        // groupingBy keeps the mapper's row order within each order's list, and that order decides
        // which detail counts as "first" below.
        Map<Long, List<OrderDetailVO>> orderDetailMap = orderDetails.stream().collect(Collectors.groupingBy(OrderDetailVO::getOrderSid));
        List<Long> orderDetailSids = orderDetails.stream().map(OrderDetailVO::getSid).collect(Collectors.toList());

        List<OrderDetailItemVO> orderDetailItems = orderDetailMapper.findOrderDetailItems(orderDetailSids);
        Map<Long, List<OrderDetailItemVO>> orderDetailItemMap = orderDetailItems.stream().collect(Collectors.groupingBy(OrderDetailItemVO::getOrderDetailSid));

        List<ServicerOrderDetailVO> servicerOrderDetails = orderDetailMapper.findServicerOrderDetails(orderDetailSids);
        // When several rows share a key, maxBy keeps the one with the highest sid. For example,
        // rows with sids 5 and 9 for the same detail leave only 9. Logs, invoices, payments,
        // refunds, contracts, promotion mixes and BNPL orders follow the same rule.
        Map<Long, ServicerOrderDetailVO> servicerOrderDetailMap = servicerOrderDetails.stream().
                collect(Collectors.toMap(ServicerOrderDetailVO::getOrderDetailSid, Function.identity(),
                        BinaryOperator.maxBy(Comparator.comparingLong(ServicerOrderDetailVO::getSid))));

        List<OrderLogVO> orderLogs =  orderDetailMapper.findOrderLogs(orderSids) ;
        Map<Long, OrderLogVO> orderLogMap = orderLogs.stream().collect(Collectors.toMap(OrderLogVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(OrderLogVO::getSid))));

        List<OrderCouponVO> orderCoupons = orderDetailMapper.findOrderCoupons(orderSids);
        Map<Long, List<OrderCouponVO>> orderCouponMap = orderCoupons.stream().collect(Collectors.groupingBy(OrderCouponVO::getOrderSid));

        List<InvoiceVO> orderInvoices =  orderDetailMapper.findOrderInvoices(orderSids);
        Map<Long, InvoiceVO> orderInvoiceMap = orderInvoices.stream().collect(Collectors.toMap(InvoiceVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(InvoiceVO::getSid))));

        // Payment rows in TRADE_SUCCESS status become the order's payment.
        List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(orderSids, TradeStatusEnum.TRADE_SUCCESS.name());
        Map<Long, PaymentVO> orderPaymentMap = orderPayments.stream().collect(Collectors.toMap(PaymentVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(PaymentVO::getSid))));

        // The same payment table read with TRADE_CLOSED status supplies the refund.
        List<PaymentVO> orderRefunds = orderDetailMapper.findOrderPayments(orderSids, TradeStatusEnum.TRADE_CLOSED.name());
        Map<Long, PaymentVO> orderRefundMap = orderRefunds.stream().collect(Collectors.toMap(PaymentVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(PaymentVO::getSid))));

        List<ContractVO> orderContracts =  orderDetailMapper.findOrderContracts(orderSids);
        Map<Long, ContractVO> orderContractMap = orderContracts.stream().collect(Collectors.toMap(ContractVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(ContractVO::getSid))));

        List<OrderPromotionMixVO> orderPromotionMixVOS = orderDetailMapper.findOrderPromotionMixs(orderSids);
        Map<Long, OrderPromotionMixVO> orderPromotionMixMap = orderPromotionMixVOS.stream().collect(Collectors.toMap(OrderPromotionMixVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(OrderPromotionMixVO::getSid))));

        // Pack rows are keyed by goods sid, which is matched against each order's packSid. The
        // first row wins on duplicates.
        List<Long> packSids = orders.stream().map(OrderVO::getPackSid).distinct().collect(Collectors.toList());
        List<PackGoodsVO> packs =  orderDetailMapper.findPacks(packSids);
        Map<Long, PackGoodsVO> packsMap = packs.stream().collect(Collectors.toMap(PackGoodsVO::getGoodsSid, a -> a, (k1, k2) -> k1));

        List<OrderCFC> formCounts = orderMapper.existCustomForm(orderSids); //订单自定义表单数量
        // toMap has no merge function here, so two count rows for the same order sid would throw
        // IllegalStateException.
        Map<Long, Integer> formCountMap = formCounts.stream().collect(Collectors.toMap(OrderCFC::getOrderSid, OrderCFC::getCount));

        //先根据周期单号查询分期订单,没有则用订单sid查询
        List<String> periodNoList = orders.stream().map(OrderVO::getPeriodNo).filter(StringUtils::hasText).distinct().collect(Collectors.toList());
        // Starts empty so that periodsMap stays empty when no order carries a period number, and
        // the period query is skipped.
        List<InstallmentOrderVO> installmentOrderList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(periodNoList)) {
            installmentOrderList = installmentOrderMapper.findOrdersByPeriodNo(periodNoList);
        }
        // Optional covers a null mapper result. The first row wins per period number.
        Map<String, InstallmentOrderVO> periodsMap = Optional.ofNullable(installmentOrderList).orElse(Collections.emptyList())
                .stream().collect(Collectors.toMap(InstallmentOrderVO::getPeriodNo, Function.identity(), (k1, k2) -> k1));

        // The sid-keyed installment lookup always runs, even when every order has a period number.
        List<InstallmentOrderVO> installmentOrderBySidList = installmentOrderMapper.findOrdersByOrderSids(orderSids);
        Map<Long, InstallmentOrderVO> orderSidPeriodsMap = Optional.ofNullable(installmentOrderBySidList).orElse(Collections.emptyList())
                .stream().collect(Collectors.toMap(InstallmentOrderVO::getOrderSid, Function.identity(), (k1, k2) -> k1));

        List<LanguageResource> goodsName = new ArrayList<>();
        List<Long> goodSids = orderDetails.stream().map(OrderDetailVO::getGoodsSid).distinct().collect(Collectors.toList());
        // The language query runs only when at least one detail exists.
        if(!CollectionUtils.isEmpty(goodSids))
            goodsName = languageMapper.findByDataSidInAndFieldName(goodSids, "goodsName");
        // Keeps translations with non-empty content whose language equals the current request
        // locale's tag exactly. For example, locale en-US matches "en-US" but not "en". The first
        // match per goods sid wins.
        Map<Long, String> goodsNameMap = goodsName.stream().filter(a -> StrUtils.isNotEmpty(a.getContent()) && a.getLanguage().equals(LocaleContextHolder.getLocale().toLanguageTag())).collect(Collectors.toMap(LanguageResource::getDataSid, LanguageResource::getContent, (k1, k2) -> k1));

        List<BnplOrderVO> bnplOrders = orderDetailMapper.findBnplOrder(orderSids);
        Map<Long, BnplOrderVO> bnplOrderMap = bnplOrders.stream().collect(Collectors.toMap(BnplOrderVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(BnplOrderVO::getSid))));

        Map<String, CommonVO> tenantSimpleMap = iamService.getTenantSimplesMap(orders.stream().map(OrderVO::getTenantId).distinct().collect(Collectors.toList()));
        // All categories are loaded without filtering and mapped id to name, first name per id.
        List<CommonVO> categories = goodsMapper.findCategories();
        Map<String, String> categoryMap = categories.stream().collect(Collectors.toMap(CommonVO::getId, CommonVO::getName, (k1, k2) -> k1));

        orders.forEach(o -> {
            // A pack order whose cart code was skipped or unmatched gets null pack details.
            if (Objects.equals(o.getShopping(), OrderShoppingEnum.PACK_ORDER.getValue())) {
                o.setPackOrderDetails(packOrderDetailsMap.get(o.getCartCode()));
            }
            // An order without detail rows keeps its details, needInit and servicer fields as the
            // mapper set them.
            List<OrderDetailVO> details = orderDetailMap.get(o.getSid());
            if(null != details && !details.isEmpty()) {
                details.forEach(d -> {

                    List<OrderDetailItemVO> items = orderDetailItemMap.get(d.getSid());
                    // Items and servicer detail are set only when found, so values already on the
                    // detail are kept otherwise.
                    if (null != items) {
                        d.setItems(items);
                    }

                    ServicerOrderDetailVO servicerOrderDetailVO = servicerOrderDetailMap.get(d.getSid());
                    if (null != servicerOrderDetailVO) {
                        d.setServicerOrderDetail(servicerOrderDetailVO);
                    }
                    if(goodsNameMap.containsKey(d.getGoodsSid())) {
                        d.setGoodsName(goodsNameMap.get(d.getGoodsSid()));
                    }

                });
                o.setOrderDetails(details);
                // needInit and the servicer flag come from the first detail only.
                o.setNeedInit(details.get(0).getNeedInit());
                o.setServicer(StrUtils.isNotEmpty(details.get(0).getServicerId()));
            }

            List<OrderCouponVO> coupons = orderCouponMap.get(o.getSid());
            if(null != coupons) {
                o.setOrderCoupons(coupons);
            }

            // Invoice, payment, refund and contract are always assigned, so an order with no
            // matching row gets null.
            o.setInvoice(orderInvoiceMap.get(o.getSid()));
            o.setPayment(orderPaymentMap.get(o.getSid()));
            o.setRefund(orderRefundMap.get(o.getSid()));
            o.setContract(orderContractMap.get(o.getSid()));
            // tossFail carries the reason from the log row with the highest sid.
            if(null != orderLogMap.get(o.getSid())) {
                o.setTossFail(orderLogMap.get(o.getSid()).getReason());
            }
            if(null != orderPromotionMixMap.get(o.getSid())) {
                o.setOrderPromotionMixVO(orderPromotionMixMap.get(o.getSid()));
            }
            o.setPack(packsMap.get(o.getPackSid()));

            // True only when the order has at least one custom form row counted.
            o.setIfCustomFormData(formCountMap.getOrDefault(o.getSid(), 0) > 0);

            InstallmentOrderVO installmentByPeriodNo = periodsMap.get(o.getPeriodNo());
            InstallmentOrderVO installmentBySid = orderSidPeriodsMap.get(o.getSid());
            // A match by period number wins over a match by order sid. For example, an order whose
            // period number matches installment A while its sid matches installment B takes A.
            InstallmentOrderVO installmentOrder = Objects.isNull(installmentByPeriodNo) ? installmentBySid : installmentByPeriodNo;
            if(!Objects.isNull(installmentOrder)) {
                o.setRenewPeriods(installmentOrder.getTotalPeriods());
                o.setPeriodType(installmentOrder.getPeriodType());
                o.setFirstAuthDate(installmentOrder.getFirstAuthTime());
                o.setPeriodAmount(installmentOrder.getPeriodAmt());
                o.setCreditAutoRenew(true);
                // periodSubOrder is true when no installment row is keyed by this order's sid,
                // meaning it was matched only through its period number.
                o.setPeriodSubOrder(Objects.isNull(installmentBySid));
            }
            
            o.setBnpl(bnplOrderMap.get(o.getSid()));

            // A tenant missing from the map falls back to a fresh CommonVO for both team name and
            // dealer.
            o.setTeamName(tenantSimpleMap.getOrDefault(o.getTenantId(), new CommonVO()).getTeamName());
            o.setTenantDealer(tenantSimpleMap.getOrDefault(o.getTenantId(), new CommonVO()).getDealer());
            o.setCategoryName(categoryMap.get(o.getCategoryId()));
        });
    }

    /**
     * Backend enrichment. Tenant data here comes from bossiamService rather than iamService, and
     * goods strategies are attached to each detail.
     */
    private void getOrderSub4Backend(List<OrderVO> orders) {

        if(orders.isEmpty()) return;

        List<TenantVO> tenantVOs = bossiamService.getBossTenantsSimple(orders.stream().map(OrderVO::getTenantId).distinct().collect(Collectors.toList()));
        // Tenants are keyed by tenant id, and the first one wins on duplicates.
        Map<String, TenantVO> tenantMap = tenantVOs.stream().collect(Collectors.toMap(TenantVO::getTenantId, a -> a, (k1, k2) -> k1));

        List<Long> orderSids = orders.stream().map(OrderVO::getSid).collect(Collectors.toList());
        List<PaymentVO> orderPayments = orderDetailMapper.findOrderPayments(orderSids, TradeStatusEnum.TRADE_SUCCESS.name());
        Map<Long, PaymentVO> orderPaymentMap = orderPayments.stream().collect(Collectors.toMap(PaymentVO::getOrderSid, Function.identity(),
                BinaryOperator.maxBy(Comparator.comparingLong(PaymentVO::getSid))));

        List<Long> packSids = orders.stream().map(OrderVO::getPackSid).distinct().collect(Collectors.toList());
        List<PackGoodsVO> packs =  orderDetailMapper.findPacks(packSids);
        Map<Long, PackGoodsVO> packsMap = packs.stream().collect(Collectors.toMap(PackGoodsVO::getGoodsSid, a -> a, (k1, k2) -> k1));

        List<OrderDetailVO> orderDetails = orderDetailMapper.findOrderDetails(orderSids);
        orderDetails.forEach(OrderDetailVO::handleCustomAttribute);
        Map<Long, List<OrderDetailVO>> orderDetailMap = orderDetails.stream().collect(Collectors.groupingBy(OrderDetailVO::getOrderSid));

        // Strategy sids are passed as they are, without removing duplicates.
        Map<Long, GoodsStrategy> strategyMap = this.getStrategyMap(orderDetails.stream().map(OrderDetailVO::getStrategySid).collect(Collectors.toList()));

        List<LanguageResource> goodsName = new ArrayList<>();
        List<Long> goodSids = orderDetails.stream().map(OrderDetailVO::getGoodsSid).distinct().collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(goodSids))
            goodsName = languageMapper.findByDataSidInAndFieldName(goodSids, "goodsName");
        Map<Long, String> goodsNameMap = goodsName.stream().filter(a -> StrUtils.isNotEmpty(a.getContent()) && a.getLanguage().equals(LocaleContextHolder.getLocale().toLanguageTag())).collect(Collectors.toMap(LanguageResource::getDataSid, LanguageResource::getContent, (k1, k2) -> k1));

        List<CommonVO> categories = goodsMapper.findCategories();
        Map<String, String> categoryMap = categories.stream().collect(Collectors.toMap(CommonVO::getId, CommonVO::getName, (k1, k2) -> k1));

        orders.forEach(o -> {
            List<OrderDetailVO> details = orderDetailMap.get(o.getSid());
            // Only orders that have details get tenant, payment, category and pack filled. Orders
            // without details are left as loaded, unlike in getOrderSub.
            if(null != details && !details.isEmpty()) {
                details.forEach(d -> {
                    if(goodsNameMap.containsKey(d.getGoodsSid())) {
                        d.setGoodsName(goodsNameMap.get(d.getGoodsSid()));
                    }
                });
                // A tenant missing from the boss result yields a fresh TenantVO, so team id and
                // name take its values.
                TenantVO tenantVO = Optional.ofNullable(tenantMap.get(o.getTenantId())).orElse(new TenantVO());
                o.setTeamId(tenantVO.getTeamId());
                o.setTeamName(tenantVO.getTeamName());
                o.setOrderDetails(details);
                o.setPayment(orderPaymentMap.get(o.getSid()));
                o.setNeedInit(details.get(0).getNeedInit());
                o.setServicer(StrUtils.isNotEmpty(details.get(0).getServicerId()));
                o.setCategoryName(categoryMap.get(o.getCategoryId()));
                // A category id of "pack", in any letter case, replaces the looked-up name with
                // the fixed label.
                if("pack".equalsIgnoreCase(o.getCategoryId())) {
                    o.setCategoryName("组合商品");
                }
                o.setPack(packsMap.get(o.getPackSid()));

                details.forEach(detail -> {
                    // A detail whose strategy sid is not found gets a null strategy.
                    detail.setStrategy(strategyMap.get(detail.getStrategySid()));
                });
            }
        });

    }

    @Override
    public Map<Long, GoodsStrategy> getStrategyMap(List<Long> strategySids) {
        List<GoodsStrategy> strategies = new ArrayList<>();
        if(!strategySids.isEmpty()) {
            strategies =  goodsMapper.findStrategyBySidIn(strategySids);
        }
        strategies.forEach(GoodsStrategy::showJson);
        return strategies.stream().collect(Collectors.toMap(GoodsStrategy::getId, Function.identity()));
    }

    @Override
    public boolean existsByGoodsCode(String goodsCode) {
        // The pre-order table is checked first, and the order table is queried only when no
        // pre-order has the goods code.
        return preOrderMapper.existsByGoodsCode(goodsCode) || orderMapper.existsByGoodsCode(goodsCode);
    }

    @Override
    public OrderVO getBaseOrderByPeriodNo(String periodNo) {
        // Returns null when no base order exists for the period number. Otherwise the result is
        // filled with the full enrichment.
        OrderVO baseOrder = orderMapper.getBaseOrderByPeriodNo(periodNo);
        if(!Objects.isNull(baseOrder)){
            this.getOrderSub(Collections.singletonList(baseOrder));
        }
        return baseOrder;
    }
}
