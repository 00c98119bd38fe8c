/*
 * Serves two POST endpoints that read order data through OrderSyncMapper. The list endpoint first
 * checks the caller's sort expression against a fixed pattern. It then fetches order details with
 * or without paging and loads the coupons of all returned orders in one call to
 * OrderCouponCrudService, grouped by order sid. Each order then gets its source name and a
 * comma-joined list of its coupons' rule names before the list is wrapped in a PageSerializable.
 * The pay endpoint hands its body straight to the mapper.
 */
package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderSourceEnum;
import com.drarenor.dap.middleware.omc.dao.OrderCouponCrudService;
import com.drarenor.dap.middleware.omc.domain.request.OrderConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.PayConditionVO;
import com.drarenor.dap.middleware.omc.domain.response.OrderDetailResult;
import com.drarenor.dap.middleware.omc.entity.OrderCoupon;
import com.drarenor.dap.middleware.omc.mapper.OrderSyncMapper;
import com.github.pagehelper.PageSerializable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderStatsController {

    /**
     * One sort term: an identifier, optionally dotted as in o.create_date, then optionally
     * whitespace and asc or desc in any letter case.
     */
    private static final String SORT_ITEM = "[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)*(\\s+(?i:asc|desc))?";
    /**
     * Pattern for a comma-separated list of sort terms with spaces allowed around them;
     * "o.create_date desc, o.sid" matches, while text with parentheses, quotes or semicolons does
     * not.
     */
    private static final Pattern ORDER_BY_PATTERN =
            Pattern.compile("\\s*" + SORT_ITEM + "(\\s*,\\s*" + SORT_ITEM + ")*\\s*");

    @Autowired
    private OrderSyncMapper orderSyncMapper;
    @Autowired
    private OrderCouponCrudService orderCouponCrudService;

    @PostMapping("/api/omc/v2/orders/list")
    public ResponseEntity<?> getOrderDetails(@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
                                             @RequestParam(name = "pageSize", defaultValue = "0") Integer pageSize,
                                             @RequestParam(name = "orderBy", defaultValue = "o.create_date desc") String orderBy,
                                             @RequestBody(required = false) OrderConditionVO condition) {
        // matches() requires the whole string to fit the pattern, so a valid prefix followed by
        // extra text still gets a 400 before any query runs.
        if (orderBy == null || !ORDER_BY_PATTERN.matcher(orderBy).matches()) {
            return ResponseEntity.badRequest().build();
        }
        List<OrderDetailResult> orders;

        // pageSize 0 or Integer.MAX_VALUE means no paging
        if (pageSize == 0 || pageSize == Integer.MAX_VALUE) {
            orders = orderSyncMapper.findOrderDetails(condition, orderBy);
        } else {
            orders = orderSyncMapper.findOrderDetails(condition, pageNum, pageSize, orderBy);
        }
        // Maps order sid to its coupons; it stays empty when no orders came back, so no coupon
        // names are set below.
        Map<Long, List<OrderCoupon>> orderCouponMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(orders)) {
            List<Long> orderSids = orders.stream().map(OrderDetailResult::getSid).collect(Collectors.toList());
            List<OrderCoupon> byOrderSidIn = orderCouponCrudService.findByOrderSidIn(orderSids);
            for (OrderCoupon coupon : byOrderSidIn) {
                // Creates the list on the first coupon seen for an order and appends after that;
                // coupons A then B for order 7 end up as [A, B] under key 7.
                List<OrderCoupon> couponsOfOrder = orderCouponMap.get(coupon.getOrderSid());
                if (couponsOfOrder != null) {
                    couponsOfOrder.add(coupon);
                } else {
                    LinkedList<OrderCoupon> linkedList = new LinkedList<>();
                    linkedList.add(coupon);
                    orderCouponMap.put(coupon.getOrderSid(), linkedList);
                }
            }
        }
        // Orders without coupons keep the couponTypeName the mapper gave them; with coupons whose
        // rule names are X and Y the name becomes "X,Y".
        orders.forEach(o -> {
            o.setOrderSourceName(OrderSourceEnum.getName(o.getOrderSource()));
            List<OrderCoupon> orderCoupons = orderCouponMap.get(o.getSid());
            if (!CollectionUtils.isEmpty(orderCoupons)) {
                String couponRuleNames = orderCoupons.stream().map(OrderCoupon::getCouponRuleName).collect(Collectors.joining(","));
                o.setCouponTypeName(couponRuleNames);
            }
        });

        // PageSerializable takes the total from the list when it is a PageHelper Page, and
        // otherwise uses the list size.
        return ResponseEntity.ok(new PageSerializable<OrderDetailResult>(orders));
    }

    @PostMapping("/api/omc/v2/orders/pay")
    public ResponseEntity<?> getOrderPay(@RequestBody PayConditionVO body) {
        return ResponseEntity.ok(orderSyncMapper.findOrderPay(body));
    }
}
