package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;

public class QueryOrderParmVO {

    /**
     * Either bound may be null; nothing here checks that startTime comes before endTime.
     */
    private LocalDateTime startTime;
    private LocalDateTime endTime;

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }
}
