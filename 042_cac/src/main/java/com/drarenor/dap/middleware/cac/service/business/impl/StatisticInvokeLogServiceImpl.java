package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.StatisticInvokeLogDTO;
import com.drarenor.dap.middleware.cac.entity.StatisticInvokeLog;
import com.drarenor.dap.middleware.cac.mapper.InvokeLogMapper;
import com.drarenor.dap.middleware.cac.repository.StatisticInvokeLogRepository;
import com.drarenor.dap.middleware.cac.service.basic.StatisticInvokeLogCrudService;
import com.drarenor.dap.middleware.cac.service.business.StatisticInvokeLogService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

/**
 * Totals the API call logs of a day per app, tenant, goods and type: the day's row is written
 * anew and the month's row grows by it.
 */
@Service
public class StatisticInvokeLogServiceImpl implements StatisticInvokeLogService {

    private static final String DAY = "day";
    private static final String MONTH = "month";

    @Autowired
    private InvokeLogMapper invokeLogMapper;
    @Autowired
    private StatisticInvokeLogRepository statisticInvokeLogRepository;
    @Autowired
    private StatisticInvokeLogCrudService statisticInvokeLogCrudService;

    /**
     * The transaction rolls back on any exception, so a failed run leaves neither day rows nor
     * month increments.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void statisticDayAndMonthInvokeRecord(LocalDate startDate, LocalDate endDate) {
        // The day label is yyyy-MM-dd and the month label yyyy-MM, both taken from startDate only.
        // Calls of a longer range are therefore filed under that first day.
        String day = startDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        String month = startDate.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        // If the day already has rows, the whole run is skipped. Running it again would otherwise
        // add the same calls to the month a second time.
        if (!statisticInvokeLogRepository.findByStatisticTypeAndStatisticDate(DAY, day).isEmpty()) {
            return;
        }
        // Both bounds go to the query as midnight of their dates.
        for (StatisticInvokeLogDTO calls : invokeLogMapper.statisticInvokeLogByDay(startDate.atStartOfDay(), endDate.atStartOfDay())) {
            StatisticInvokeLog dayLog = newLog(calls, DAY, day);
            add(dayLog, calls);
            // The day row is always created new, one per group of calls.
            statisticInvokeLogCrudService.create(dayLog);
            // The month row is looked up by all seven key fields, including type. If it is
            // missing, a zeroed row is built, so add gives it this day's counts.
            StatisticInvokeLog monthLog = Optional.ofNullable(statisticInvokeLogRepository
                    .findByAppIdAndAppTenantIdAndProductCodeAndTenantIdAndStatisticTypeAndStatisticDateAndType(
                            calls.getAppId(), calls.getAppTenantId(), calls.getProductCode(), calls.getTenantId(), MONTH, month, calls.getType()))
                    .orElseGet(() -> newLog(calls, MONTH, month));
            add(monthLog, calls);
            // A sid of 0 means the month row was just built and is not stored yet. A stored row is
            // validated before it is updated.
            if (monthLog.getSid() == 0) {
                statisticInvokeLogCrudService.create(monthLog);
            } else {
                statisticInvokeLogCrudService.validate(monthLog);
                statisticInvokeLogCrudService.update(monthLog);
            }
        }
    }

    /**
     * Counts start at 0 so that add can sum into both new and loaded rows.
     */
    private static StatisticInvokeLog newLog(StatisticInvokeLogDTO log, String type, String date) {
        StatisticInvokeLog statistic = new StatisticInvokeLog();
        statistic.setStatisticType(type);
        statistic.setStatisticDate(date);
        statistic.setAppId(log.getAppId());
        statistic.setAppTenantId(log.getAppTenantId());
        statistic.setProductCode(log.getProductCode());
        statistic.setTenantId(log.getTenantId());
        statistic.setType(log.getType());
        statistic.setTotalInvokeCount(0L);
        statistic.setSuccessInvokeCount(0L);
        statistic.setFailInvokeCount(0L);
        return statistic;
    }

    private static void add(StatisticInvokeLog statistic, StatisticInvokeLogDTO calls) {
        statistic.setTotalInvokeCount(statistic.getTotalInvokeCount() + calls.getTotalInvokeCount());
        statistic.setSuccessInvokeCount(statistic.getSuccessInvokeCount() + calls.getSuccessInvokeCount());
        statistic.setFailInvokeCount(statistic.getFailInvokeCount() + calls.getFailInvokeCount());
    }
}
