/*
 * Records, per thread, how far a listener task has progressed: "started" by default, then
 * "tasksAdded" or "payloadsSent". Callers set the state as they advance, read it when handling
 * errors, and should call clear() once they finish.
 */
package com.drarenor.dap.middleware.lmc.support.exception;

/**
 * 监听任务执行状态
 */
public class ListenerExecuteStateHolder {

    private static final String START = "started";

    private static final String TASKS_ADDED = "tasksAdded";

    private static final String PAYLOADS_SENT = "payloadsSent";

    /**
     * ThreadLocal.withInitial means get() returns "started" on a fresh thread and again after
     * clear().
     */
    private static final ThreadLocal<String> holder = ThreadLocal.withInitial(() -> START);

    public static void setTasksAdded() {
        holder.set(TASKS_ADDED);
    }

    public static void setPayloadsSent() {
        holder.set(PAYLOADS_SENT);
    }

    public static boolean isPayloadsSent() {
        return PAYLOADS_SENT.equals(holder.get());
    }

    public static String get() {
        return holder.get();
    }

    public static void clear() {
        holder.remove();
    }
}
