/*
 * Contract for running a task under the locale named by a language code.
 */
package com.drarenor.dap.middleware.omc.support.stream;

public interface PutawayMessageService {
    void invokeWithLocale(String language, Runnable runnable);
}
