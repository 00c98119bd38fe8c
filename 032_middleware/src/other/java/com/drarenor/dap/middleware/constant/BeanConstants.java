/*
 * String constants naming the REST template, two executors and scheduler beans.
 */
package com.drarenor.dap.middleware.constant;

public interface BeanConstants {
    String DAP_REST_TEMPLATE = "dapRestTemplate";
    String DAP_TASK_EXECUTOR = "dapTaskExecutor";
    String DAP_LOG_EXECUTOR = "dapLogExecutor";
    String DAP_TASK_SCHEDULER = "dapTaskScheduler";
}
