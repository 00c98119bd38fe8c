package com.drarenor.dap.nest.kernel.core.util.algorithm.id.snowflake;

import lombok.Getter;
import lombok.Setter;

/**
 * The shape of a snowflake id: time units since the begin time, worker id, sequence within a unit.
 */
@Getter
@Setter
public class DwSnowflakeIdConfig {
    /**
     * yyyy-MM-dd HH:mm:ss, local time.
     */
    private String beginTimeStr;
    /**
     * Bits of the per-unit sequence; n bits give 2^n ids per unit per worker.
     */
    private Long sequenceNumberBit;
    /**
     * Milliseconds per time unit.
     */
    private Long timeUnit;
}
