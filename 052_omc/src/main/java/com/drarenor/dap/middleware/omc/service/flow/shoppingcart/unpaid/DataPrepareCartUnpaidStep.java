/*
 * Checks and completes the body's orders. Any goods code that is not on sale ends the flow early,
 * with an error result in the flow context instead of a call to the chain. Otherwise it copies
 * tenant data onto every order, applies recommended coupons for cart-category bodies and fills
 * credential file ids. It also switches the body's step to PAID for a zero-priced cart order or a
 * BNPL order.
 */
package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.constant.I18nCode;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderFlowEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.mapper.GoodsMapper;
import com.drarenor.dap.middleware.omc.service.flow.OrderFlowContextHolder;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.service.order.OrderService;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataPrepareCartUnpaidStep implements CartOrderFlow {

    @Autowired
    private IamService iamService;

    @Autowired
    private GoodsMapper goodsMapper;

    @Autowired
    private OrderService orderService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        //数据处理
        List<OrderVO> orders = body.getOrders();
        //商品上架校验
        List<String> goodsCodes = orders.stream().map(OrderVO::getGoodsCode).collect(Collectors.toList());
        List<String> validCodes = goodsMapper.getOnSaleByGoodsCode(goodsCodes);
        // removeAll drops every occurrence of each on-sale code, so only off-sale codes remain:
        // codes [A, B, A] with on-sale [A] leave [B], which is joined into the error message.
        goodsCodes.removeAll(validCodes);
        if (!goodsCodes.isEmpty()) {
            OrderFlowContextHolder.getContext().setData(
                    StdData.of(I18nCode.CODE_50001.getId(), I18nCode.CODE_50001.getMessage(String.join(",", goodsCodes))));
            // Returning without calling the chain stops every later step, and the error set in the
            // flow context becomes the result.
            return;
        }
        // The tenant id comes from the first order only, so the list must be non-empty here and
        // all orders are treated as belonging to that tenant.
        TenantVO tenant = iamService.getTenantSimple(orders.get(0).getTenantId(), 0L);
        if (tenant != null) {
            // 在订单处理之前进行测试租户识别
            for (OrderVO order : orders) {
                order.setTestTenant(tenant.getTestTenant());
                order.setCustomerId(tenant.getCustomerId());
                order.setTenantDealer(tenant.getDealer());

                // 下單時，若代入資料為空，請幫代入租戶基本資料的聯繫信箱/電話
                if (order.getEmail() == null) {
                    order.setEmail(tenant.getUserEmail());
                }
                if (order.getTelephone() == null) {
                    order.setTelephone(tenant.getUserTelephone());
                }
            }
        }
        // 使用优惠券
        if (OrderShoppingEnum.CART_ORDER == body.getCategory()) {
            // 订单CartOrder优惠券处理
            for (OrderVO order : orders) {
                // A coupon is fetched only when the order asks for a recommended one, and only for
                // cart-category bodies.
                if (order.getUseRecommendedCoupon()) {
                    orderService.getMyCoupon(order, UserUtils.getTenantSid(), UserUtils.getUserSid());
                }
            }
        }
        // 补充订单认证材料数据
        orderService.fillCredentialFileId(orders);

        // 当0元订单实际只购买了0元品项时，后续流程变成已支付
        orders.stream().filter(p -> OrderShoppingEnum.CART_ORDER.getValue().equals(p.getShopping()) &&
                p.getPayPrice() != null && BigDecimal.ZERO.compareTo(p.getPayPrice()) == 0).findFirst().ifPresent(p -> body.setStep(OrderFlowEnum.PAID));
        // 当订单使用BNPL付款时，亦跳转至已付款
        orders.stream().filter(order -> order.getBnpl() != null).findFirst().ifPresent(o -> {
            // Like the zero-price rule above, where compareTo makes a price of 0.00 count as zero
            // despite its scale, any order with a non-null BNPL value sets PAID; this one also
            // marks the body BNPL, which the mail step checks before sending.
            body.setStep(OrderFlowEnum.PAID);
            body.setBnpl(Boolean.TRUE);
        });

        chain.doNextStep(body);
    }
}
