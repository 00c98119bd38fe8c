/*
 * In the CD environment, installs three DingTalk webhooks, named default, throwable and notify,
 * each with its own robot URL, as the handlers behind DwAlarm alarms, DwAlarm throwables and
 * DwNotify notifications. In any other environment it changes nothing.
 */
package com.drarenor.dap.nest.standard.common.config;

import com.drarenor.dap.nest.kernel.core.config.DwEnvProperty;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.DwAlarm;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.DwNotify;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.JaAlarmWebhook;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.adapter.dingtalk.DwDingTalkAlarm;

public class DwAlarmPostPropertyHandler implements DwPostPropertyHandler {

    @Override
    public void addAndCover() {
        // Skipped entirely unless DwEnvProperty.isCD() returns true.
        if(DwEnvProperty.isCD()) {
            // 告警
            JaAlarmWebhook defaultWebhook = new DwDingTalkAlarm("default")
                    .setDefaultUrl("https://oapi.dingtalk.com/robot/send?access_token=<DEFAULT_ACCESS_TOKEN>");
            // The method reference is bound to this webhook instance, so each DwAlarm alarm goes
            // through its alarm method.
            DwAlarm.setAlarmHandler(defaultWebhook::alarm);

            // 堆栈
            JaAlarmWebhook throwableWebhook = new DwDingTalkAlarm("throwable")
                    .setDefaultUrl("https://oapi.dingtalk.com/robot/send?access_token=<THROWABLE_ACCESS_TOKEN>");
            // A separate webhook keeps throwable reports apart from plain alarms.
            DwAlarm.setThrowableHandler(throwableWebhook::alarm);

            // 通知
            JaAlarmWebhook notifyWebhook = new DwDingTalkAlarm("notify")
                    .setDefaultUrl("https://oapi.dingtalk.com/robot/send?access_token=<NOTIFY_ACCESS_TOKEN>");
            // DwNotify reuses the same alarm method, bound to its own webhook.
            DwNotify.setNotifyHandler(notifyWebhook::alarm);
        }
    }

    @Override
    public int order() {
        // Fixed order value 100, used when post-property handlers are sequenced.
        return 100;
    }
}
