/*
 * Holds the shared cache key string for application log settings.
 */
package com.drarenor.dap.middleware.lmc.support.cache;

public class CacheConstant {
    /** 日志配置 */
    public final static String CACHE_LMC_APPSETTING = "lmc:appSetting";
}
