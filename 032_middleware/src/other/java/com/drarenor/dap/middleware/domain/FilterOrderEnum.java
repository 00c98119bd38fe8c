/*
 * Fixed order numbers for request filters, placed around SPRING_SECURITY at -100 so each slot
 * falls before or after it.
 */
package com.drarenor.dap.middleware.domain;

/**
 * Filter 执行顺序，值越小越先执行
 */
public enum FilterOrderEnum {
    /**
     * Filter 执行顺序，值越小越先执行
     */
    AUTH_CONTEXT(-200),
    /**
     * One step after AUTH_CONTEXT, with no free value between them.
     */
    EXCEPTION_HANDLER(-199),
    ACCESS_LOG(-120),

    BEFORE_SECURITY(-110),

    //SpringSecurity Filter
    SPRING_SECURITY(-100),
    //After SpringSecurity Filter
    AFTER_SECURITY(-90),

    APP_CHECK(-80),
    API_STATS(-70);

    private final int order;

    FilterOrderEnum(int order){
        this.order = order;
    }

    public int order() {
        return order;
    }
}
