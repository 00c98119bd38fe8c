package com.drarenor.dap.nest.kernel.core.dapper.alarm;

import com.drarenor.dap.nest.kernel.meta.function.DwFunctionP2;

/**
 * Notices, handed (title, detail) to the notify handler.
 */
public class DwNotify {

    private static DwFunctionP2<String, String> notifyHandler;

    private DwNotify() {
    }

    /**
     * Replaces any earlier handler; one handler is held per process.
     */
    public static void setNotifyHandler(DwFunctionP2<String, String> notifyHandler) {
        DwNotify.notifyHandler = notifyHandler;
    }
}
