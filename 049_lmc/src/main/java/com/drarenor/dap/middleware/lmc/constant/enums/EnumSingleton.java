/*
 * Process-wide single instance, guaranteed by the enum, that keeps one timestamp per class in a
 * concurrent map. Readers get the stored value, lazily seeded with the current time, and writers
 * overwrite it.
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 枚举类单实例
 */
public enum  EnumSingleton {

    INSTANCE;
    private final Map<Class<?>, Long> executionTimeMsMap;

    EnumSingleton(){
        executionTimeMsMap = new ConcurrentHashMap<>();
    }
    public static EnumSingleton getInstance(){
        return INSTANCE;
    }

    public long getExecutionTimeMs(Class<?> tClass){
        // The first read for a class stores and returns the current time rather than zero; later
        // reads return that value until setExecutionTimeMs replaces it.
        return executionTimeMsMap.computeIfAbsent(tClass, k ->System.currentTimeMillis());
    }

    public void setExecutionTimeMs(Class<?> tClass,long executionTimeMs){
        executionTimeMsMap.put(tClass,executionTimeMs);
    }
}
