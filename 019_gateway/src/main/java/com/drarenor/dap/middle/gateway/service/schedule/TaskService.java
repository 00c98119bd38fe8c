/*
 * Declares httpTrack, the single operation every task service must implement.
 */
package com.drarenor.dap.middle.gateway.service.schedule;

public interface TaskService {
    void httpTrack();
}
