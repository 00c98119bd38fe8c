/*
 * Retention day counts. Entries with the ES_ prefix are kept separate from the unprefixed ones,
 * and equal counts such as 30 are still distinct constants.
 */
package com.drarenor.dap.middleware.lmc.constant.enums;

public enum SaveDaysEnum {



    DEVLOG_SAVE_DAYS_7(7),
    EVENTLOG_SAVE_DAYS_30(30),
    OPLOG_SAVE_DAYS_30(30),
    ES_DEVLOG_SAVE_DAYS(30),
    ES_EVENTLOG_SAVE_DAYS(120),
    ES_OPLOG_SAVE_DAYS(120),
    LOG_SAVE_DAYS_FOREVER(999999999),
    ;

    private final int days;

    SaveDaysEnum(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
