package com.drarenor.dap.middleware.iam.support.impl;

import com.drarenor.dap.middleware.constant.BeanConstants;
import com.drarenor.dap.middleware.iam.support.DeferredExecutionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class DeferredExecutionServiceImpl implements DeferredExecutionService {

    private static final Logger logger = LoggerFactory.getLogger(DeferredExecutionServiceImpl.class);

    @Autowired
    @Qualifier(BeanConstants.DAP_TASK_EXECUTOR)
    private ThreadPoolTaskExecutor dapTaskExecutor;

    @Override
    public void runAfterCommit(Runnable task) {
        // Without active synchronization there is no transaction to wait for, so the task runs
        // now.
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            // Registered callbacks fire afterCommit only on commit; on rollback the task is
            // dropped.
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    task.run();
                }
            });
        } else {
            task.run();
        }
    }

    @Override
    public void runAfterCommitAsync(Runnable task) {
        // The executor hand-off itself is deferred, so the task never starts before the commit.
        runAfterCommit(() -> dapTaskExecutor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                logger.error("deferred task failed", e);
            }
        }));
    }
}
