package com.drarenor.dap.nest.kernel.core.lock.distributed;

import lombok.Builder;
import lombok.Getter;

/**
 * What to lock and how to wait for it.
 */
@Getter
@Builder
public class DwDistributedLockEntity {
    /**
     * The defaults give one try and a hold of at most 60 seconds. spinNum and spinTime must not be
     * null, since spin unboxes them.
     */
    private String lockKey;
    /**
     * Names the work under the lock, for the log.
     */
    private String apiName;
    /**
     * Seconds the lock is held at most.
     */
    @Builder.Default
    private Long timeout = 60L;
    /**
     * Seconds between two tries.
     */
    @Builder.Default
    private Long spinTime = 1L;
    /**
     * Tries after the first.
     */
    @Builder.Default
    private Long spinNum = 0L;
    /**
     * I18n key of the message when the lock cannot be had.
     */
    @Builder.Default
    private String message = "dw.lock.busy";
    /**
     * Release only when the surrounding transaction ends.
     */
    @Builder.Default
    private boolean tx = true;
}
