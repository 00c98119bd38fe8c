package com.drarenor.dap.nest.kernel.core.dapper.alarm;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionP2;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionR;

/**
 * Alarms: logged, and handed (title, detail) to the alarm handler when one is set.
 */
public class DwAlarm {

    private static DwFunctionP2<String, String> alarmHandler;
    private static DwFunctionP2<String, String> throwableHandler;

    private DwAlarm() {
    }

    public static void setAlarmHandler(DwFunctionP2<String, String> alarmHandler) {
        DwAlarm.alarmHandler = alarmHandler;
    }

    public static void setThrowableHandler(DwFunctionP2<String, String> throwableHandler) {
        DwAlarm.throwableHandler = throwableHandler;
    }

    /**
     * Both suppliers run only when alarm is true, so costly message builders cost nothing
     * otherwise; the title is built only when a handler is set.
     */
    public static void alarmAndLog(boolean alarm, DwFunctionR<String> detail, DwFunctionR<String> title) {
        if (!alarm) {
            return;
        }
        String message = detail.apply();
        DwLog.warn(message);
        if (null != alarmHandler) {
            alarmHandler.apply(title.apply(), message);
        }
    }
}
