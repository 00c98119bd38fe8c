package com.drarenor.dap.middleware.cac.service.business;

import java.time.LocalDate;

/**
 * Daily and monthly totals of the API call logs.
 */
public interface StatisticInvokeLogService {

    /**
     * Counts the calls of [startDate, endDate) into the day of startDate and its month.
     */
    void statisticDayAndMonthInvokeRecord(LocalDate startDate, LocalDate endDate);
}
