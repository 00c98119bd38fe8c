package com.drarenor.dap.nest.kernel.core.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The nest's shared pool of daemon threads.
 */
public class DwThreadPool {

    private static final AtomicInteger count = new AtomicInteger();
    /**
     * A cached pool reuses idle threads and creates new ones without limit.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "dw-pool-" + count.incrementAndGet());
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    protected DwThreadPool() {
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }
}
