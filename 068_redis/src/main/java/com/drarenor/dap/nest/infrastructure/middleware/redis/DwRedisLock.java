/*
 * Runs a callable under a Redis-based distributed lock. It writes a per-call token under the
 * entity's key with setNx, retrying through DwDistributedLockAdapter.spin, then runs the callable
 * and deletes the key only if it still holds that token. A thread-local set of held keys makes
 * nested calls on the same key re-entrant. For transactional entities inside an active Spring
 * synchronization, the release waits until the transaction completes.
 */
package com.drarenor.dap.nest.infrastructure.middleware.redis;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockAdapter;
import com.drarenor.dap.nest.kernel.core.lock.distributed.DwDistributedLockEntity;
import com.drarenor.dap.nest.kernel.core.util.DwValidateUtil;
import com.drarenor.dap.nest.kernel.core.util.algorithm.id.DwUUID;
import com.drarenor.dap.nest.kernel.meta.adapter.JaI18nAdapter;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionTR;

import java.util.Set;

import lombok.SneakyThrows;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import static com.drarenor.dap.nest.kernel.core.dapper.log.DwLog.get;
import static com.drarenor.dap.nest.kernel.core.util.DwStringUtil.isEmpty;

public class DwRedisLock {

    private DwRedisLock() {
    }

    @SneakyThrows
    public static <T> T lock(DwDistributedLockEntity entity, JaFunctionTR<T> callable) {
        String lockKey = entity.getLockKey();
        String apiName = entity.getApiName();
        // An empty key runs the callable with no lock at all, only a warning.
        if (isEmpty(lockKey)) {
            get().warn("lockKey is null,{}", apiName);
            return callable.apply();
        }

        Set<String> reentrantLockKeySet = DwDistributedLockAdapter.getReentrantThreadLocal().getNotNull();
        // Re-entry on a key this thread already holds runs directly and skips unlock, so the outer
        // call keeps ownership until it finishes.
        if (reentrantLockKeySet.contains(lockKey)) {
            return callable.apply();
        }

        DwLog.biz("lockKey:{}", lockKey);

        //uuid
        String requestId = lockKey + ":" + DwUUID.UUID19();

        //获取锁
        // 自旋
        boolean lock = DwDistributedLockAdapter.spin(entity, () -> DwRedis.setNx(lockKey, requestId, entity.getTimeout()));

        DwValidateUtil.isTrue(!lock, () -> JaI18nAdapter.getMessage(entity.getMessage()));

        // 获取锁成功
        try {
            // The key is registered before the callable runs so that nested lock calls see it.
            reentrantLockKeySet.add(lockKey);
            return callable.apply();
        } finally {
            //解锁
            unlock(lockKey, requestId, entity.isTx());
        }
    }

    private static void unlock(final String lockKey, final String requestId, boolean tx) {
        // Deferral happens only when the entity asks for it and transaction synchronization is
        // active; otherwise the lock is released immediately.
        if (TransactionSynchronizationManager.isSynchronizationActive() && tx) {
            try {
                TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                    @Override
                    public void afterCompletion(int status) {
                        // afterCompletion runs after both commit and rollback, so the lock covers
                        // the whole transaction.
                        unlock(lockKey, requestId);
                    }
                });
            } catch (Throwable e) {
                get().error("Transaction afterCompletion unLock lock failed", e);
                // If registration fails, the lock is released now rather than left until it times
                // out.
                unlock(lockKey, requestId);
            }
        } else {
            unlock(lockKey, requestId);
        }
    }

    private static void unlock(final String lockKey, final String requestId) {
        try {
            String currentValue = DwRedis.getString(lockKey);
            // A value mismatch means the lock expired or was taken by another holder; it is
            // logged, and the key is left in place.
            if (!requestId.equals(currentValue)) {
                get().warn("redis unlock warn {}:[currentValue:{}, requestId:{}", lockKey, currentValue, requestId);
                return;
            }
            // A result below 1 means the key disappeared between the read and the delete.
            if (DwRedis.del(lockKey) < 1) {
                get().error("redis unlock fail:{}", lockKey);
            }
        } catch (Throwable e) {
            get().error("redis unlock error:{}", lockKey);
        } finally {
            // The thread-local entry is cleared in every outcome, including the token mismatch and
            // error paths.
            DwDistributedLockAdapter.getReentrantThreadLocal().get().remove(lockKey);
        }
    }

}
