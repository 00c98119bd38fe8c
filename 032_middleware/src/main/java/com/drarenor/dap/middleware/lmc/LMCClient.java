package com.drarenor.dap.middleware.lmc;

import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.lmc.request.SaveCompareOpLog;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.lmc.request.SaveOpLog;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * Posts logs to the LMC application's /api/lmc/v1 endpoints; errors reach the caller.
 */
public class LMCClient implements LMC {

    private final RestTemplate restTemplate = new RestTemplate();
    private final String uri;
    private final String appName;
    private final String appToken;
    private final String appSecret;

    public LMCClient(String uri, String appName, String appToken, String appSecret) {
        this.uri = uri;
        this.appName = appName;
        this.appToken = appToken;
        this.appSecret = appSecret;
    }

    @Override
    public void saveEventLog(SaveEventLog eventLog) {
        if (eventLog.getEventSource() == null) {
            eventLog.setEventSource(appName);
        }
        if (eventLog.getAppId() == null) {
            eventLog.setAppId(appName);
        }
        post("/api/lmc/v1/eventlog", eventLog, null);
    }

    @Override
    public void saveEventLogs(List<SaveEventLog> eventLogs) {
        post("/api/lmc/v1/eventlog/batch", eventLogs, null);
    }

    @Override
    public void saveOpLog(SaveOpLog opLog, String userToken) {
        post("/api/lmc/v1/oplog", opLog, userToken);
    }

    @Override
    public void saveCompareOpLogDirect(SaveCompareOpLog opLog, String userToken) {
        post("/api/lmc/v1/oplog/compare/direct", opLog, userToken);
    }

    private void post(String path, Object body, String userToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (StringUtils.hasText(userToken)) {
            headers.add(DapHttpHeaders.USER_TOKEN.getHeader(), userToken);
        }
        if (StringUtils.hasText(appToken)) {
            headers.add(DapHttpHeaders.APP_TOKEN.getHeader(), appToken);
        }
        if (StringUtils.hasText(appSecret)) {
            headers.add(DapHttpHeaders.APP_SECRET.getHeader(), appSecret);
        }
        // The platform's JSON form (times as yyyy-MM-dd HH:mm:ss), which LMC stores and compares as text.
        restTemplate.postForObject(uri + path, new HttpEntity<>(JsonUtils.objToJson(body), headers), String.class);
    }
}
