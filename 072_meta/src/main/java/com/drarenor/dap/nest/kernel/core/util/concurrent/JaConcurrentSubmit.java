package com.drarenor.dap.nest.kernel.core.util.concurrent;

import com.drarenor.dap.nest.kernel.meta.function.JaFunctionTR;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

/**
 * Runs tasks on the shared pool and collects their results in the order they were added.
 */
public class JaConcurrentSubmit<T> {

    /**
     * Not synchronized: add and get belong on one thread.
     */
    private final List<Future<T>> futures = new ArrayList<>();

    private JaConcurrentSubmit() {
    }

    public static <T> JaConcurrentSubmit<T> build() {
        return new JaConcurrentSubmit<>();
    }

    public JaConcurrentSubmit<T> add(JaFunctionTR<T> task) {
        futures.add(DwThreadPool.getExecutorService().submit(() -> call(task)));
        return this;
    }

    /**
     * Waits for all; the first failure is thrown.
     */
    @SneakyThrows
    public List<T> get() {
        List<T> results = new ArrayList<>(futures.size());
        for (Future<T> future : futures) {
            try {
                // Results are in add order; a failure behind a slow earlier task shows only once
                // that task ends.
                results.add(future.get());
            } catch (ExecutionException e) {
                // Rethrows the task's own exception unwrapped; tasks after it keep running.
                throw e.getCause();
            }
        }
        return results;
    }

    @SneakyThrows
    static <T> T call(JaFunctionTR<T> task) {
        return task.apply();
    }
}
