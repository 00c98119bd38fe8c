package com.drarenor.dap.nest.kernel.core.lock.distributed;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.concurrent.DwThreadLocal;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionR;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionTR;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

/**
 * Distributed locks: held in Redis (the redis part's DwRedisLock) when dw.redis.lock.enabled, else the
 * work runs unlocked.
 */
public class DwDistributedLockAdapter {

    /**
     * Looked up by name so this part needs no compile-time tie to the Redis part. Without the
     * class, lock runs the work unlocked.
     */
    private static final String RedisLock = "com.drarenor.dap.nest.infrastructure.middleware.redis.DwRedisLock";

    /**
     * The lock keys this thread holds, so that it may lock them again.
     */
    private static final DwThreadLocal<Set<String>> reentrantThreadLocal = new DwThreadLocal<>(HashSet::new);

    private DwDistributedLockAdapter() {
    }

    public static DwThreadLocal<Set<String>> getReentrantThreadLocal() {
        return reentrantThreadLocal;
    }

    /**
     * Tries to take the lock, then spinNum times more, spinTime seconds apart.
     */
    @SneakyThrows(InterruptedException.class)
    public static boolean spin(DwDistributedLockEntity entity, JaFunctionR<Boolean> tryLock) {
        // With spinNum 2 and spinTime 1 this tries at about 0s, 1s and 2s, then returns false;
        // spinNum 0 gives a single try.
        for (long i = 0; ; i++) {
            // A null from tryLock counts as a failed try.
            if (Boolean.TRUE.equals(tryLock.apply())) {
                return true;
            }
            if (i >= entity.getSpinNum()) {
                return false;
            }
            // An interrupt while waiting escapes as InterruptedException, undeclared thanks to
            // SneakyThrows.
            TimeUnit.SECONDS.sleep(entity.getSpinTime());
        }
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static <T> T lock(DwDistributedLockEntity entity, JaFunctionTR<T> callable) {
        if (!DwProperty.getBoolean("dw.redis.lock.enabled", false) || !JaClassUtil.hasClass(RedisLock)) {
            return callable.apply();
        }
        try {
            return (T) JaClassUtil.getClass(RedisLock).getMethod("lock", DwDistributedLockEntity.class, JaFunctionTR.class)
                    .invoke(null, entity, callable);
        } catch (InvocationTargetException e) {
            // Rethrows the work's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
