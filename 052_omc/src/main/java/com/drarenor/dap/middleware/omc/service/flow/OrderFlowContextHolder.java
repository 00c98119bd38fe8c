package com.drarenor.dap.middleware.omc.service.flow;

/**
 * The result of the order flow running on this thread; each flow starts with a fresh one.
 */
public final class OrderFlowContextHolder {

    /**
     * withInitial means getContext never returns null, even before the first reset.
     */
    private static final ThreadLocal<OrderFlowVO> CONTEXT = ThreadLocal.withInitial(OrderFlowVO::new);

    private OrderFlowContextHolder() {
    }

    public static OrderFlowVO getContext() {
        return CONTEXT.get();
    }

    /**
     * This swaps in a new object rather than clearing the old one. A reference taken earlier keeps
     * its values.
     */
    public static void reset() {
        CONTEXT.set(new OrderFlowVO());
    }
}
