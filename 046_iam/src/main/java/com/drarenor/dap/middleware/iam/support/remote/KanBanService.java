/*
 * Declares one call that takes no arguments and returns nothing.
 */
package com.drarenor.dap.middleware.iam.support.remote;

public interface KanBanService {

    void callKanBan();
}
