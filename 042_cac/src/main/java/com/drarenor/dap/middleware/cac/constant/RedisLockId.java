/*
 * Interface holding nine distinct string identifiers as implicitly public static final fields;
 * code reads them by name without implementing it.
 */
package com.drarenor.dap.middleware.cac.constant;

public interface RedisLockId {
    String TASK_ID_1 = "cac-schedule-task-01";
    String TASK_ID_2 = "cac-schedule-task-02";
    String TASK_ID_3 = "cac_schedule_task_03";
    String TASK_ID_4 = "cac-schedule-task-04";
    String TASK_ID_5 = "cac-schedule-task-05";
    String TASK_ID_6 = "cac-schedule-task-06";
    String TASK_ID_7 = "cac-schedule-task-07";
    String TASK_ID_8 = "cac-schedule-task-08";
    String TASK_ID_9 = "cac-decrease-task-02";
}
