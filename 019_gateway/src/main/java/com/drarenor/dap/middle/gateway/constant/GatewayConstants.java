package com.drarenor.dap.middle.gateway.constant;

/**
 * Shared limits and path patterns; the filter and interceptor patterns must be kept covering the
 * same "/api" paths.
 */
public class GatewayConstants {

    /**
     * http log center
     */
    public static final String HTTP_TRACK_CR_STATS_CENTER = "crstatscenter";

    /**
     * http log capacity
     */
    public static final int HTTP_TRACK_CAPACITY = 100;

    /**
     * every 1min
     */
    public static final String HTTP_TRACK_CORN_EXPRESSION = "0 0/1 * * * ?";

    /**
     * every 1min
     */
    public static final long HTTP_TRACK_EXECUTE_FIXED_PERIOD = 60 * 1000L;

    /**
     * unknown
     */
    public static final String UNKNOWN = "unknown";

    /**
     * default api mappings
     */
    public static final String[] DEFAULT_URL_MAPPINGS = new String[]{"/api/*"};

    /**
     * default api path mapping
     */
    public static final String[] DEFAULT_PATH_MAPPINGS = new String[]{"/api/**"};

}
