package com.drarenor.dap.nest.loadbalancer.apollo.constant;

/**
 * Holds the configuration key name kept for older setups that use it.
 */
public class DWApolloConstant {

    // Used for compatibility with legacy configurations.
    public static String LEGACY_URL_KEY = "configCenterUrl";

}
