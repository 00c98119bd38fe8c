/*
 * Runs a caller's Runnable inside a Spring-managed transaction.
 */
package com.drarenor.dap.middleware.cac.util;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TransactionUtil {
    /**
     * The annotation applies only when called through the Spring bean.
     */
    @Transactional
    public void runWithTransaction(Runnable runnable) {
        runnable.run();
    }
}
