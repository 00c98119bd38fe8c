package com.drarenor.dap.middleware.omc.api.order;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.constant.I18nError;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderInitializeStatusEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCrudService;
import com.drarenor.dap.middleware.omc.domain.OrderInitUpdate;
import com.drarenor.dap.middleware.omc.domain.OrderUpdateTenantVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderListResult;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.omc.mapper.OrderUpdateMapper;
import com.drarenor.dap.middleware.omc.repository.PreOrderDetailRepository;
import com.drarenor.dap.middleware.omc.service.order.OrderQueryService;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.CacService;
import com.drarenor.dap.middleware.omc.support.remote.MailService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.github.pagehelper.Page;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The order routes IAM, BOSS and the apps call: a tenant's orders, its test flag, its orders
 * cancelled with it, and the apps' answer to an initialization notice.
 */
@RestController
public class OrderTenantController {

    private static final Logger logger = LoggerFactory.getLogger(OrderTenantController.class);

    @Autowired
    private OrderService orderService;

    @Autowired
    private OrderQueryService orderQueryService;

    @Autowired
    private OrderCrudService orderCrudService;

    @Autowired
    private OrderUpdateMapper orderUpdateMapper;

    @Autowired
    private PreOrderDetailRepository preOrderDetailRepository;

    @Autowired
    private CacService cacService;

    @Autowired
    private MailService mailService;

    /**
     * A tenant's orders: userId is the tenant id, params the search (OrderConditionVO as JSON).
     */
    @GetMapping("/api/omc/v2/orders/tenant")
    public OrderListResult getTenantOrders(@RequestParam String userId,
                                           @RequestParam(defaultValue = "1") int pageIndex,
                                           @RequestParam(defaultValue = "10") int size,
                                           @RequestParam(required = false) String params,
                                           @RequestParam(required = false) Integer include) {
        // Blank params give an empty condition. The tenant and include below always replace
        // whatever params held.
        OrderConditionVO condition = StringUtils.hasText(params)
                ? JsonUtils.jsonToObj(params, OrderConditionVO.class) : new OrderConditionVO();
        condition.setTenantIdEq(userId);
        condition.setInclude(include);
        List<OrderVO> orders = orderQueryService.getTenantOrders(condition, pageIndex, size, null);
        // With PageHelper paging the list is a Page whose total covers all pages; otherwise the
        // total is only the size of the returned list.
        long total = orders instanceof Page ? ((Page<?>) orders).getTotal() : orders.size();
        return new OrderListResult("200", orders, total);
    }

    @PostMapping("/api/omc/v2/order/update/tenant")
    @Transactional(rollbackFor = Exception.class)
    public StdData<?> updateTestTenant(@RequestBody OrderUpdateTenantVO body) {
        // A null testTenant clears the flag.
        boolean testTenant = Boolean.TRUE.equals(body.getTestTenant());
        // The order, installment and BNPL updates share one transaction: a failure in any of them
        // rolls back all three.
        orderUpdateMapper.updateOrderTestTenant(body.getTenantId(), testTenant);
        orderUpdateMapper.updateInstallmentTestTenant(body.getTenantId(), testTenant);
        orderUpdateMapper.updateBnplTestTenant(body.getTenantId(), testTenant);
        return StdData.ok(true);
    }

    @DeleteMapping("/api/omc/v2/{tenantSid}/orders")
    public StdData<?> cancelOrdersByTenant(@PathVariable Long tenantSid) {
        orderService.cancelOrdersByTenant(tenantSid);
        return StdData.ok(true);
    }

    /**
     * The app's answer to an initialization notice: the order (or pre-order lines) records it and
     * so does the tenant's authorization in CAC; a failed order initialization is mailed.
     */
    @PostMapping("/api/omc/v2/orders/initialize/update")
    public StdData<?> updateInitialize(@RequestBody OrderInitUpdate body) {
        // A null success counts as FAILED.
        Integer state = Boolean.TRUE.equals(body.getSuccess())
                ? OrderInitializeStatusEnum.SUCCESS.getValue() : OrderInitializeStatusEnum.FAILED.getValue();
        logger.info("应用{}初始化结果: 租户{}, {} {}, 成功={}, {}", body.getGoodsCode(), body.getTenantId(), body.getType(),
                body.getSid(), body.getSuccess(), body.getMessage());
        // A null or other type changes no order, but CAC is still updated below.
        if (OrderInitUpdate.OrderType.ORDER == body.getType()) {
            Order order = orderCrudService.findBySid(body.getSid());
            if (order == null) {
                // An unknown order sid ends the call before CAC is updated.
                throw new BusinessException(I18nError.ERROR_10001, body.getSid());
            }
            order.setInitialize(state);
            orderCrudService.update(order);
            // Only order initializations send a mail; pre-order failures do not.
            if (!Boolean.TRUE.equals(body.getSuccess())) {
                mailService.sendEmailInitFail(order.getSid(), body.getMessage());
            }
        } else if (OrderInitUpdate.OrderType.PRE_ORDER == body.getType()) {
            // No lines means nothing is saved, but CAC is still updated.
            List<PreOrderDetail> details = preOrderDetailRepository.findByOrderSid(body.getSid());
            details.forEach(detail -> detail.setInitialize(state));
            preOrderDetailRepository.saveAll(details);
        }
        // There is no transaction here, so the order or pre-order update is kept even if this CAC
        // call fails.
        cacService.updateInitializeState(body.getTenantId(), body.getGoodsCode(), state);
        return StdData.ok(true);
    }
}
