package com.drarenor.dap.middleware.lmc.domain;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A start/end time pair.
 */
@Data
@AllArgsConstructor
public class TimeRange {

    /**
     * Nothing here checks that start comes before end, and either can be null.
     */
    private LocalDateTime start;

    private LocalDateTime end;
}
