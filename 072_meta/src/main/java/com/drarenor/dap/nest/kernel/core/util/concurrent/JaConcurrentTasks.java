package com.drarenor.dap.nest.kernel.core.util.concurrent;

import com.drarenor.dap.nest.kernel.meta.function.JaFunctionT;

/**
 * Runs tasks on the shared pool; get waits for all of them.
 */
public class JaConcurrentTasks {

    private final JaConcurrentSubmit<Object> submit = JaConcurrentSubmit.build();

    private JaConcurrentTasks() {
    }

    public static JaConcurrentTasks build() {
        return new JaConcurrentTasks();
    }

    public JaConcurrentTasks add(JaFunctionT task) {
        // Returning null fits the task to the result-collecting submit.
        submit.add(() -> {
            task.apply();
            return null;
        });
        return this;
    }

    public void get() {
        // Throws the first failure in add order.
        submit.get();
    }
}
