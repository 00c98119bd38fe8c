package com.drarenor.dap.middleware.domain;

// 注意点： value 越大，优先级越小
public enum FilterOrderEnum {
    // ---------------- 1、Before ----------------

    /**
     * AppAuthContext set filter
     */
    AUTH_CONTEXT(-200),

    /**
     * api statistical analysis
     */
    API_STATS(-199),

    /**
     * Request and response log (access log)
     */
    ACCESS_LOG(-198),

    /**
     * Exception handing (Global exception)
     */
    EXCEPTION_HANDLER(-197),

    /**
     * Before Spring Security
     */
    BEFORE_SECURITY(-110),

    /**
     * Http params check
     */
    PARAMS_CHECK(-105),

    // ---------------- 2、Spring Security ----------------

    /**
     * Spring Security
     */
    SPRING_SECURITY(-100),

    // ---------------- 3、After ----------------

    /**
     * After Spring Security
     */
    AFTER_SECURITY(-90),

    /**
     * API access check (Access control config)
     */
    ACCESS_CHECK(-85),

    /**
     * App check
     */
    APP_CHECK(-80),

    /**
     * Api Encrypt (Strategy) (Response encrypt)
     */
    API_ENCRYPT(-60);

    /**
     * Lower values run earlier; the context filter at -200 comes first and response encryption at
     * -60 last.
     */
    private final int order;

    /**
     * Before and after stages sit below and above -100; a new value must keep that side to run
     * relative to Spring Security.
     */
    FilterOrderEnum(int order) {
        this.order = order;
    }

    public int order() {
        return order;
    }

}
