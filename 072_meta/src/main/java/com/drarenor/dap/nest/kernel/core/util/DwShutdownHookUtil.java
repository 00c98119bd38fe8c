package com.drarenor.dap.nest.kernel.core.util;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionT;

public class DwShutdownHookUtil {

    private DwShutdownHookUtil() {
    }

    /**
     * The hook runs on its own thread named name.
     */
    public static void add(String name, DwFunctionT hook) {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // A throwable is logged here, so one bad hook cannot stop the others.
            try {
                hook.apply();
            } catch (Throwable e) {
                DwLog.error("shutdown hook {} error", name, e);
            }
        }, name));
    }
}
