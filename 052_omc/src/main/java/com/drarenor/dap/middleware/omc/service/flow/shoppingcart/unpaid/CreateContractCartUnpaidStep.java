/*
 * For each order whose shopping value is the common-order value, calls the contract service's
 * doNothing with that order and the current user's token, then passes the unchanged body to the
 * next step in the chain.
 */
package com.drarenor.dap.middleware.omc.service.flow.shoppingcart.unpaid;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderShoppingEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlow;
import com.drarenor.dap.middleware.omc.service.flow.core.OrderFlowChain;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;
import com.drarenor.dap.middleware.omc.service.flow.shoppingcart.CartOrderFlow;
import com.drarenor.dap.middleware.omc.service.order.ContractService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateContractCartUnpaidStep implements CartOrderFlow {

    @Autowired
    private ContractService contractService;

    @Override
    public void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain) {
        for (OrderVO order : body.getOrders()) {
            if (OrderShoppingEnum.COMMON_ORDER.getValue().equals(order.getShopping())) {
                // The token is read from UserUtils on each pass rather than taken from the body;
                // orders of other shopping values are skipped here.
                contractService.doNothing(order, UserUtils.getToken());
            }
        }
        chain.doNextStep(body);
    }
}
