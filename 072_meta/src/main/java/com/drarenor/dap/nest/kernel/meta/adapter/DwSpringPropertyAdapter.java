/*
 * Looks up configuration values by key through a static handler installed with
 * setEnvironmentHandler. Until a handler is set, every lookup returns null.
 */
package com.drarenor.dap.nest.kernel.meta.adapter;

import com.drarenor.dap.nest.kernel.meta.function.DwFunctionRP;

public class DwSpringPropertyAdapter {
    private DwSpringPropertyAdapter(){}
    /**
     * Shared by all callers, and each call to the setter replaces it.
     */
    private static DwFunctionRP<String, String> environmentHandler;
    public static void setEnvironmentHandler(DwFunctionRP<String, String> environmentHandler){
        DwSpringPropertyAdapter.environmentHandler = environmentHandler;
    }

    public static String getApplicationName(){
        return get("spring.application.name");
    }

    public static String getEnv(){
        return get("spring.profiles.active");
    }
    public static String get(String key){
        if(null == environmentHandler){
            return null;
        }
        return environmentHandler.apply(key);
    }
    /**
     * Falls back only when the lookup yields null, so any non-null value is returned unchanged.
     */
    public static String get(String key, String defaultValue){
        String value = get(key);
        return value != null ? value : defaultValue;
    }
}
