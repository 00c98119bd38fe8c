package com.drarenor.dap.middleware.omc.service.installment.impl;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.dwpay.model.AlterType;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.enums.InstallmentOrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.PaymentMethodEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderStatusEnum;
import com.drarenor.dap.middleware.omc.constant.enums.pay.TradeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.InstallmentOrderCrudService;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderCallbackVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.InstallmentOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailItemVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrder;
import com.drarenor.dap.middleware.omc.entity.InstallmentOrderAuth;
import com.drarenor.dap.middleware.omc.entity.Payment;
import com.drarenor.dap.middleware.omc.mapper.InstallmentOrderMapper;
import com.drarenor.dap.middleware.omc.repository.InstallmentOrderAuthRepository;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowService;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderAuthQueryService;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderQueryService;
import com.drarenor.dap.middleware.omc.service.installment.InstallmentOrderService;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.DwPayService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * One bean serves the installment write service and both installment query interfaces.
 */
@Service
public class InstallmentOrderServiceImpl implements InstallmentOrderService, InstallmentOrderQueryService, InstallmentOrderAuthQueryService {

    @Autowired
    private InstallmentOrderCrudService installmentOrderCrudService;
    @Autowired
    private InstallmentOrderMapper installmentOrderMapper;
    @Autowired
    private InstallmentOrderAuthRepository installmentOrderAuthRepository;
    @Autowired
    private DwPayService dwPayService;
    @Autowired
    private OrderService orderService;
    @Autowired
    private OrderQueryService orderQueryService;
    @Autowired
    private OrderFlowService orderFlowService;

    @Override
    public List<InstallmentOrderVO> getOrdersByCondition(InstallmentOrderConditionVO condition, Integer pageNum, Integer pageSize, String orderBy) {
        return installmentOrderMapper.findOrdersByCondition(condition, pageNum, pageSize, orderBy);
    }

    @Override
    public List<InstallmentOrderAuth> getOrderAuthsByPeriodNo(String periodNo) {
        return installmentOrderAuthRepository.findByPeriodNoOrderByPaidPeriods(periodNo);
    }

    /**
     * No transaction here. The gateway call comes first, and a failure throws BusinessException
     * with the gateway's message before anything is saved.
     */
    @Override
    public void applyStopOrder(InstallmentOrder installmentOrder) {
        StdData<?> result = dwPayService.alterPeriodStatus(installmentOrder.getOrderCode(), AlterType.terminate);
        if (!result.getSuccess()) {
            throw new BusinessException(result.getMessage());
        }
        installmentOrder.setApplyStopTime(LocalDateTime.now());
        installmentOrder.setPeriodStatus(InstallmentOrderStatusEnum.TERMINATE.getCode());
        installmentOrderCrudService.update(installmentOrder);
    }

    /**
     * The auth row, the installment update, a new period order, its payment and the paid flow all
     * roll back together.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void callback(InstallmentOrderCallbackVO callback, OrderVO baseOrder, OrderVO currentOrder) {
        InstallmentOrder installment = installmentOrderCrudService.findByOrderSid(baseOrder.getSid());
        // An unknown base order throws before any row is written.
        if (installment == null) {
            throw new BusinessException("分期订单不存在");
        }
        // Only an explicit TRUE counts as paid. A null status is recorded as a failed period.
        boolean paid = Boolean.TRUE.equals(callback.getAuthStatus());
        // one row per period, under the period's order code (the first period's is the base order's);
        // a later callback of the same period updates it
        String orderCode = currentOrder != null ? currentOrder.getOrderCode() : callback.getOrderNo();
        InstallmentOrderAuth auth = Optional.ofNullable(installmentOrderAuthRepository.findFirstByOrderCode(orderCode)).orElseGet(InstallmentOrderAuth::new);
        auth.setOrderCode(orderCode);
        auth.setAuthOrderCode(callback.getOrderNo());
        auth.setPaidPeriods(callback.getAlreadyTimes());
        auth.setAuthorization(paid);
        auth.setAuthorizationDate(callback.getAuthDate());
        auth.setPeriodNo(callback.getPeriodNo());
        // Create fields are set on every save, also when an existing row is updated.
        EntityUtils.setCreateFields(auth);
        installmentOrderAuthRepository.save(auth);
        // A failed charge is kept only in the auth row; the installment and the orders stay
        // unchanged.
        if (!paid) {
            return;
        }
        installment.setPeriodNo(callback.getPeriodNo());
        installment.setPaidPeriods(callback.getAlreadyTimes());
        installment.setNextPayTime(callback.getNextAuthDate());
        // The first authorization time is set once; later periods keep it.
        if (installment.getFirstAuthTime() == null) {
            installment.setFirstAuthTime(callback.getAuthDate());
        }
        // Every paid period sets RESTART, overwriting any earlier status, including TERMINATE.
        installment.setPeriodStatus(InstallmentOrderStatusEnum.RESTART.getCode());
        installmentOrderCrudService.update(installment);

        OrderVO order = currentOrder != null ? currentOrder : periodOrder(baseOrder, callback);
        // A repeated callback for a paid order stops here, so payment and paid flow happen once
        // per order.
        if (OrderStatusEnum.Paid.getValue().equals(order.getOrderStatus())) {
            return;
        }
        Payment payment = new Payment();
        payment.setOutTradeNo(callback.getOutTradeNo());
        payment.setTradeNo(callback.getTradeNo());
        payment.setTradeStatus(TradeStatusEnum.TRADE_SUCCESS.name());
        payment.setPayType(PaymentMethodEnum.Period.getId());
        payment.setPayMethod(PaymentMethodEnum.Period.getId());
        payment.setAmount(callback.getPeriodAmount());
        // A missing authorization date falls back to the current time.
        payment.setPayDate(callback.getAuthDate() == null ? LocalDateTime.now() : callback.getAuthDate());
        orderService.payOrder(order.getSid(), callback.getPeriodAmount(), payment, true);
        // Re-read by sid so the paid flow sees the stored, now paid order rather than the
        // in-memory copy.
        orderFlowService.checkCallbackBaseOrder(orderQueryService.getOrderBySid(order.getSid()));
    }

    /**
     * The order of a later period: a copy of the base order under the period's order number.
     */
    private OrderVO periodOrder(OrderVO baseOrder, InstallmentOrderCallbackVO callback) {
        OrderVO order = new OrderVO();
        BeanUtils.copyProperties(baseOrder, order);
        // A placeholder until createOrder returns the real sid at the end.
        order.setSid(0L);
        order.setOrderCode(callback.getOrderNo());
        order.setPeriodNo(callback.getPeriodNo());
        // The copy starts unpaid at one period's price. For example, a base price of 1200 with a
        // period amount of 100 gives a copy priced 100.
        order.setOrderStatus(OrderStatusEnum.Unpaid.getValue());
        order.setPayPrice(callback.getPeriodAmount());
        order.setAuthorization(false);
        order.setInitialize(null);
        order.setBnpl(null);
        order.setInvoice(null);
        order.setOrderCoupons(null);
        order.setOrderPromotionMixVO(null);
        // Details and items get null sids so createOrder inserts new rows instead of touching the
        // base order's. Null items stay null.
        order.setOrderDetails(baseOrder.getOrderDetails().stream().map(detail -> {
            OrderDetailVO copy = new OrderDetailVO();
            BeanUtils.copyProperties(detail, copy);
            copy.setSid(null);
            copy.setItems(detail.getItems() == null ? null : detail.getItems().stream().map(item -> {
                OrderDetailItemVO itemCopy = new OrderDetailItemVO();
                BeanUtils.copyProperties(item, itemCopy);
                itemCopy.setSid(null);
                return itemCopy;
            }).collect(Collectors.toList()));
            return copy;
        }).collect(Collectors.toList()));
        order.setSid(orderService.createOrder(order));
        return order;
    }
}
