package com.drarenor.dap.nest.kernel.core.dapper.alarm.adapter.dingtalk;

import com.drarenor.dap.nest.kernel.core.dapper.alarm.JaAlarmWebhook;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;

import java.util.Map;

/**
 * Alarms to a DingTalk group robot, as markdown messages.
 */
public class DwDingTalkAlarm extends JaAlarmWebhook {

    public DwDingTalkAlarm(String name) {
        super(name);
    }

    @Override
    protected String body(String title, String detail) {
        // Map.of rejects a null title or detail. The title is also repeated as a level-3 markdown
        // heading above the detail.
        return DwJson.toString(Map.of("msgtype", "markdown", "markdown", Map.of("title", title, "text", "### " + title + "\n\n" + detail)));
    }
}
