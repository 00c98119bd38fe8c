/*
 * Declares seven no-argument void operations for an implementing class to provide; the interface
 * itself fixes no call order and holds no shared state.
 */
package com.drarenor.dap.middleware.lmc.support.schedule;

/**
 * @Description 定时任务Service 接口
 */
public interface ScheduleTaskService {

    void deleteLogs();

    void deleteEsByDays();

    void forceMergeEsIndex();

    void getLogsCount();

    void countLogs();

    void createIndex();

    void statsDiskDetail();

}
