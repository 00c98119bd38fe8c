/*
 * Keeps one TargetInfo per thread for the current request: setContext stores it, getTargetInfo
 * reads it and gives null if nothing was set, and clearContext removes it.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.TargetInfo;

import org.springframework.core.NamedThreadLocal;
import org.springframework.lang.NonNull;

/**
 * 在此thread中紀錄此request的TargetInfo
 */
public final class TargetInfoContextHolder {

    private static final ThreadLocal<TargetInfo> targetInfoContextHolder = new NamedThreadLocal("TargetInfoContext");

    private TargetInfoContextHolder() {
    }

    /**
     * Removing the value keeps a reused thread from carrying this TargetInfo into its next
     * request.
     */
    public static void clearContext() {
        targetInfoContextHolder.remove();
    }

    public static void setContext(@NonNull TargetInfo targetInfo) {
        targetInfoContextHolder.set(targetInfo);
    }

    public static TargetInfo getTargetInfo() {
        return targetInfoContextHolder.get();
    }
}
