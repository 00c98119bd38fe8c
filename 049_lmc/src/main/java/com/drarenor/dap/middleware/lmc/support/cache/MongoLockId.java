/*
 * Holds lock id strings: one format template with a single %s placeholder, plus seven fixed ids
 * for scheduled tasks.
 */
package com.drarenor.dap.middleware.lmc.support.cache;

public interface MongoLockId {

    /** 新增appid锁id */
    String TASK_ID_APPSETTING_INSERT_APPID = "lmc-appsetting-insert-appid-%s";
    /** 1号定时任务id */
    String TASK_ID_1 = "lmc-schedule-task-01";
    /** 2号定时任务id */
    String TASK_ID_2 = "lmc-schedule-task-02";
    /** 3号定时任务id */
    String TASK_ID_3 = "lmc-schedule-task-03";
    /** 4号定时任务id */
    String TASK_ID_4 = "lmc-schedule-task-04";
    /** 5号定时任务id */
    String TASK_ID_5 = "lmc-schedule-task-05";
    /** 6号定时任务id */
    String TASK_ID_6 = "lmc-schedule-task-06";
    /** 7号定时任务id */
    String TASK_ID_7 = "lmc-schedule-task-07";

}
