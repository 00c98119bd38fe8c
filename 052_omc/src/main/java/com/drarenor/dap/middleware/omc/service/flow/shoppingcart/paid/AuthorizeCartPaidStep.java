package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.paid;

import com.drarenor.dap.middleware.omc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;
import com.drarenor.dap.middleware.omc.support.remote.SysNoticeService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Authorizes the goods of each paid order in IAM and CAC and initializes the apps that need it;
 * a paid pack is announced to its apps.
 */
@Service
public class AuthorizeCartPaidStep implements CartOrderFlow {

    @Autowired
    private AuthService authService;

    @Autowired
    private SysNoticeService sysNoticeService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        for (OrderVO order : body.getOrders()) {
            // Only common orders that have a first detail are authorized. The cart or pack row
            // itself is skipped.
            if (OrderShoppingEnum.COMMON_ORDER.getValue().equals(order.getShopping()) && order.getFirstOrderDetail() != null) {
                ResponseResult result = authService.authorization(order, UserUtils.getToken());
                // Initialization needs all three: a successful authorization, a category that
                // needs init, and needInit TRUE. A null needInit means no init.
                if (result.isSuccess() && GoodsCategoryEnum.needInit(order.getFirstOrderDetail().getCategoryId())
                        && Boolean.TRUE.equals(order.getFirstOrderDetail().getNeedInit())) {
                    authService.initGoods(order, result.getAuthInfo());
                }
            }
        }
        // A pack is announced once, with all its orders, after the authorizations.
        if (body.getCategory() == OrderShoppingEnum.PACK_ORDER) {
            sysNoticeService.pushPackOrder(body.getOrders());
        }
        // The flow always continues, whatever the authorization results were.
        chain.doNextStep(body);
    }
}
