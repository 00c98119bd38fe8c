/*
 * Contract for taking and releasing a lock key tied to a requestId token, with a timeout.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis;

public interface DwRedisLockCommand {

    /**
     * 加锁
     */
    boolean lock(String key, String requestId, long timeout);

    /**
     * 解锁
     */
    boolean unLock(String key, String requestId);
}
