package com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake;

/**
 * Gives the worker id of this process.
 */
@FunctionalInterface
public interface WorkerIdHandler {
    /**
     * Called once per DwSnowflakeId, when newInstance builds it.
     */
    WorkerIdConfig get();
}
