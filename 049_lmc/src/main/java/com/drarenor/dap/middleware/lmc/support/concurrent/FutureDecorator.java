package com.drarenor.dap.middleware.lmc.support.concurrent;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A submitted task's future together with the data it works on.
 */
public class FutureDecorator {

    /**
     * Lets the caller find the data of a future that failed or timed out.
     */
    private final List param;

    private final Future<?> future;

    public FutureDecorator(List param, Future<?> future) {
        this.param = param;
        this.future = future;
    }

    /**
     * A TimeoutException does not cancel the task; it keeps running. An ExecutionException wraps
     * what the task threw.
     */
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    public List getParam() {
        return param;
    }
}
