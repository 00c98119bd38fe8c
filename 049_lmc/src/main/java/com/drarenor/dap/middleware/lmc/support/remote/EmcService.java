package com.drarenor.dap.middleware.lmc.support.remote;

/**
 * Calls to EMC, the message centre.
 */
public interface EmcService {

    /**
     * Returns EMC's raw reply, or null when no EMC address is set.
     */
    Object sendMessageEmail(String mailType, Object data);
}
