package com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class WorkerIdConfig {
    /**
     * Must be below 2^workerIdBit, or it spills into the time bits.
     */
    private Long workerId;
    private Long workerIdBit;
}
