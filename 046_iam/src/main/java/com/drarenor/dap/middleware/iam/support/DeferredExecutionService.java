package com.drarenor.dap.middleware.iam.support;

/**
 * Runs work once the surrounding transaction has committed (at once when there is none), so it sees the saved
 * data and does not run for a rolled-back transaction.
 */
public interface DeferredExecutionService {

    /**
     * Runs on the calling thread: either at once, or when the transaction commits.
     */
    void runAfterCommit(Runnable task);

    /**
     * As runAfterCommit, on the task executor; a failure is logged and does not reach the caller.
     */
    void runAfterCommitAsync(Runnable task);
}
