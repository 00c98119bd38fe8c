/*
 * Holds the bean-name strings for shared REST templates, a retry request factory, task and log
 * executors and a task scheduler, so definitions and injection points refer to one spelling.
 */
package com.drarenor.dap.middleware.constant;

public interface BeanConstants {

    /**
     * dapRestTemplate
     */
    String DAP_REST_TEMPLATE = "dapRestTemplate";

    /**
     * dapRetryRestTemplate
     */
    String DAP_RETRY_TEMPLATE = "dapRetryRestTemplate";

    /**
     * dapRetryClientHttpRequestFactory
     */
    String DAP_RETRY_FACTORY = "dapRetryClientHttpRequestFactory";

    /**
     * dapTaskExecutor
     */
    String DAP_TASK_EXECUTOR = "dapTaskExecutor";

    /**
     * dapLogExecutor
     */
    String DAP_LOG_EXECUTOR = "dapLogExecutor";

    /**
     * dapTaskScheduler
     */
    String DAP_TASK_SCHEDULER = "dapTaskScheduler";

}
