package com.drarenor.dap.middleware.omc.service.flow.core;

import com.drarenor.dap.middleware.omc.constant.enums.order.OrderFlowEnum;
import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;

import java.util.List;

/**
 * Runs the steps of a flow in order. When the steps are done and a step has moved the body to
 * PAID (an order paid with nothing to pay, or paid later by BNPL), the paid flow follows.
 */
public class OrderFlowChain {

    private final List<? extends OrderFlow> steps;
    private final OrderFlowChain paidChain;
    /**
     * position only grows, so a chain runs once and each step is called at most once.
     */
    private int position;

    public OrderFlowChain(List<? extends OrderFlow> steps, OrderFlowChain paidChain) {
        this.steps = steps;
        this.paidChain = paidChain;
    }

    public void doNextStep(OrderComm body) {
        if (position < steps.size()) {
            // position advances before the step runs, so a step calling chain.doNextStep reaches
            // the following step.
            OrderFlow step = steps.get(position++);
            step.doNextStep(body, step.getClass(), this);
        } else if (paidChain != null && body.getStep() == OrderFlowEnum.PAID) {
            paidChain.doNextStep(body);
        }
    }
}
