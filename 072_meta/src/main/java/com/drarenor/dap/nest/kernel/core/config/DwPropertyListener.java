package com.drarenor.dap.nest.kernel.core.config;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks run when the properties are loaded and again whenever the config centre changes them.
 */
public class DwPropertyListener {

    /**
     * Copy-on-write: a listener may add listeners while a run iterates. The new ones only join
     * from the next run.
     */
    private static final List<DwFunctionT> CommonListeners = new CopyOnWriteArrayList<>();
    private static final List<DwFunctionT> BizListeners = new CopyOnWriteArrayList<>();

    protected DwPropertyListener() {
    }

    public static void addCommonListener(DwFunctionT listener) {
        CommonListeners.add(listener);
    }

    public static void addAndRunCommonListener(DwFunctionT listener) {
        addCommonListener(listener);
        // Runs the listener at once as well as on every later run.
        run(listener);
    }

    public static void addBizListener(DwFunctionT listener) {
        BizListeners.add(listener);
    }

    public static void executeCommonListener() {
        CommonListeners.forEach(DwPropertyListener::run);
    }

    public static void executeBizListener() {
        BizListeners.forEach(DwPropertyListener::run);
    }

    private static void run(DwFunctionT listener) {
        try {
            listener.apply();
        } catch (Throwable e) {
            DwLog.error("property listener error", e);
        }
    }
}
