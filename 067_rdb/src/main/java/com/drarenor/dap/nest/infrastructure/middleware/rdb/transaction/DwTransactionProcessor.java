package com.drarenor.dap.nest.infrastructure.middleware.rdb.transaction;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public class DwTransactionProcessor {

    private DwTransactionProcessor() {
    }

    /**
     * @return whether the thread runs inside a Spring transaction
     */
    public static boolean isBeginSpringTx() {
        // Tests for active transaction synchronization, which can be on without an actual
        // transaction.
        return TransactionSynchronizationManager.isSynchronizationActive();
    }
}
