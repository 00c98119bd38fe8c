/*
 * Wraps a Spring ThreadPoolTaskExecutor so that each submitted task returns a FutureDecorator,
 * which pairs the task's Future with a parameter list supplied by the caller.
 */
package com.drarenor.dap.middleware.lmc.support.concurrent;

import java.util.List;
import java.util.concurrent.Future;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class DelegateThreadPoolTaskExecutor {

    private final ThreadPoolTaskExecutor delegate;

    public DelegateThreadPoolTaskExecutor(ThreadPoolTaskExecutor delegate){
        this.delegate = delegate;
    }

    public FutureDecorator submit(Runnable task,List param){
        Future<?> submit=delegate.submit(task);
        return new FutureDecorator(param,submit);
    }

    /**
     * Must run before submit, because the wrapped pool rejects tasks until it has been
     * initialized.
     */
    public void initializeExecutor(){
        delegate.initialize();
    }
}
