package com.drarenor.dap.nest.kernel.core.dapper.alarm;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpClient;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpRequest;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.DwHttpResponse;
import com.drarenor.dap.nest.kernel.core.util.io.net.http.meta.JaHttpMethodEnum;

import java.util.Collections;

/**
 * An alarm posted as JSON to a webhook, off the caller's thread.
 */
public abstract class JaAlarmWebhook {

    /**
     * One daemon thread posts every webhook alarm in turn and never keeps the JVM alive; alarms
     * still queued at exit may be lost.
     */
    public static final java.util.concurrent.ScheduledThreadPoolExecutor ScheduledThreadPoolExecutor =
            new java.util.concurrent.ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, "dw-alarm-webhook");
                thread.setDaemon(true);
                return thread;
            });

    private final String name;
    private String defaultUrl;

    protected JaAlarmWebhook(String name) {
        this.name = name;
    }

    public JaAlarmWebhook setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
        return this;
    }

    public void alarm(String title, String detail) {
        ScheduledThreadPoolExecutor.execute(() -> {
            // Runtime failures stay on the alarm thread as warnings and never reach the caller.
            try {
                // defaultUrl is read when the task runs, not when alarm is called.
                DwHttpResponse response = DwHttpClient.execute(DwHttpRequest.builder().url(defaultUrl).method(JaHttpMethodEnum.POST)
                        .headers(Collections.singletonMap("Content-Type", "application/json;charset=UTF-8"))
                        .body(body(title, detail)).build());
                // Any status but 200 counts as failed and is only logged.
                if (200 != response.getStatus()) {
                    DwLog.warn("alarm webhook {} status:{} {}", name, response.getStatus(), response.getBody());
                }
            } catch (RuntimeException e) {
                DwLog.warn("alarm webhook {} error", name, e);
            }
        });
    }

    /**
     * @return the JSON the webhook takes
     */
    protected abstract String body(String title, String detail);
}
