package com.drarenor.dap.middleware.omc.service.flow.core;

import com.drarenor.dap.middleware.omc.service.flow.core.domian.OrderComm;

/**
 * A step of an order flow: it does its part on the body and hands it on with chain.doNextStep,
 * or returns without doing so to stop the flow.
 */
public interface OrderFlow {

    /**
     * targetStep is always the step's own class, since OrderFlowChain passes step.getClass().
     */
    void doNextStep(OrderComm body, Class<? extends OrderFlow> targetStep, OrderFlowChain chain);
}
